/*
 * An article's title and full address, Serializable so it can travel as an intent extra.
 */
package tai.longfig.screenshots.entity;

import java.io.Serializable;

public class ArticleModel implements Serializable {
    public String title;
    public String url;

    public ArticleModel(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
