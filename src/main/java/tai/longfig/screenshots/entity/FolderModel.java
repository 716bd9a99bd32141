/*
 * Parcelable album record that FileUtils.getFolders fills. The Parcel constructor and
 * writeToParcel must keep the same field order, name, img, size, or values land in the wrong
 * fields.
 */
package tai.longfig.screenshots.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album: its name, its folder (img) and its number of images (size).
 */
public class FolderModel implements Parcelable {
    /**
     * Empty strings for new instances; a Parcel restores null if null was written.
     */
    private String name = "";
    private String img = "";
    private int size;

    public FolderModel() {
    }

    protected FolderModel(Parcel in) {
        name = in.readString();
        img = in.readString();
        size = in.readInt();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild single instances and arrays.
     */
    public static final Creator<FolderModel> CREATOR = new Creator<FolderModel>() {
        @Override
        public FolderModel createFromParcel(Parcel in) {
            return new FolderModel(in);
        }

        @Override
        public FolderModel[] newArray(int size) {
            return new FolderModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(img);
        dest.writeInt(size);
    }
}
