/* Stand-in for the media picker library (not served by any registry): picks images or videos really stored on the device. */
package com.doris.media.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Lists the device's images or videos, newest first; 确定 returns the ticked ones in tick order. */
public class MediaPickerActivity extends AppCompatActivity {
    public static final String PARAMETER = "parameter";
    public static final String RESULT = "result";

    private MediaPickerParameter parameter;
    private final List<File> files = new ArrayList<>();
    private final ArrayList<MediaModel> picked = new ArrayList<>();
    private final List<File> pickedFiles = new ArrayList<>();

    static boolean matches(File f, boolean video) {
        String n = f.getName().toLowerCase(Locale.ROOT);
        String[] endings = video ? new String[]{".mp4", ".3gp", ".mkv", ".webm", ".mov"}
                : new String[]{".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp"};
        for (String e : endings) if (n.endsWith(e)) return true;
        return false;
    }

    private void scan(File dir, boolean video) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory() && !f.getName().startsWith(".") && !f.getName().equals("Android")) scan(f, video);
            else if (f.isFile() && matches(f, video)) files.add(f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parameter = (MediaPickerParameter) getIntent().getSerializableExtra(PARAMETER);
        scan(Environment.getExternalStorageDirectory(), parameter.video);
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> finishPick());
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        grid.setItemAnimator(null);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView iv = new ImageView(parent.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                return new RecyclerView.ViewHolder(iv) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                File f = files.get(position);
                ImageView iv = (ImageView) holder.itemView;
                Glide.with(iv).load(f).into(iv);
                iv.setAlpha(pickedFiles.contains(f) ? 0.4f : 1f);
                iv.setOnClickListener(v -> {
                    if (!pickedFiles.remove(f)) pickedFiles.add(f);
                    notifyItemChanged(holder.getAdapterPosition());
                });
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        });
        root.addView(ok);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void finishPick() {
        int n = pickedFiles.size();
        if (n < parameter.min || n > parameter.max) {
            Toast.makeText(this, parameter.min == parameter.max ? "请选择" + parameter.min + "个"
                    : "请选择" + parameter.min + "到" + parameter.max + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        for (File f : pickedFiles) picked.add(new MediaModel(f));
        setResult(Activity.RESULT_OK, new Intent().putExtra(PARAMETER, parameter).putExtra(RESULT, picked));
        finish();
    }
}
