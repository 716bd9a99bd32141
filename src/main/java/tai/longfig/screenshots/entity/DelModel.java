package tai.longfig.screenshots.entity;

import org.litepal.crud.LitePalSupport;

/**
 * An album that the user deleted; its name stays out of the album list.
 */
public class DelModel extends LitePalSupport {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
