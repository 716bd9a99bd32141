/*
 * Shows an article in a web view: init reads the article model from the intent, and loadArticle
 * fetches the page on a background thread, trims it with Jsoup and hands the HTML back to the UI
 * thread. The view fields are assigned by ArticleDetailActivity_ViewBinding.
 */
package tai.longfig.screenshots.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.IOException;
import java.util.Iterator;

import my.album.library.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import tai.longfig.screenshots.ad.AdActivity;
import tai.longfig.screenshots.entity.ArticleModel;
import tai.longfig.screenshots.view.ProgressWebView;

public class ArticleDetailActivity extends AdActivity {
    @BindView(R.id.bannerView)
    ViewGroup bannerView;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.webView)
    ProgressWebView webView;

    /**
     * Fetching and parsing run on a new thread, then work is posted to topBar so that hideLoading
     * and the web view calls run on the UI thread. Image and link edits apply to the whole
     * document before the single-content elements are serialized, so they carry into the HTML that
     * is shown. On IOException only a retry tip appears.
     */
    private void loadArticle(final String url) {
        showLoading("加载中...");
        new Thread() {
            public void run() {
                super.run();
                try {
                    Document document = Jsoup.connect(url).get();
                    Elements contentElements = document.getElementsByClass("single-content");
                    Iterator<Element> it = document.getElementsByTag("img").iterator();
                    while (it.hasNext()) {
                        Element next = it.next();
                        // With the inline style removed and width set to 100%, images scale to the
                        // web view's width.
                        next.removeAttr("style");
                        next.attr("width", "100%").attr("height", "auto");
                    }
                    Iterator<Element> it2 = document.getElementsByTag("a").iterator();
                    while (it2.hasNext()) {
                        // Links keep their text but lose their targets.
                        it2.next().removeAttr("href");
                    }
                    Elements replyElements = document.getElementsByClass("reply-read");
                    if (replyElements != null) {
                        replyElements.remove();
                    }
                    final String html = contentElements.html();
                    ArticleDetailActivity.this.topBar.post(new Runnable() {
                        public void run() {
                            ArticleDetailActivity.this.hideLoading();
                            // The page's address is the base URL: without it relative image paths would
                            // have nothing to resolve against.
                            ArticleDetailActivity.this.webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
                        }
                    });
                } catch (IOException e) {
                    ArticleDetailActivity.this.topBar.post(new Runnable() {
                        public void run() {
                            ArticleDetailActivity.this.hideLoading();
                            ArticleDetailActivity.this.showTip(ArticleDetailActivity.this.topBar, "加载失败，请重试！");
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_ui;
    }

    @Override
    protected void init() {
        this.topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.topbar_right_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ArticleDetailActivity.this.finish();
            }
        });
        // Requires a "model" extra holding an ArticleModel whose url is the page to load.
        ArticleModel articleModel = (ArticleModel) getIntent().getSerializableExtra("model");
        this.topBar.setTitle("详情");
        loadArticle(articleModel.url);
    }
}
