/*
 * Lists article titles read from assets/articles.json and opens ArticleDetailActivity with the
 * tapped ArticleModel. articles() builds each address by resolving the entry's path against a base
 * address. The base comes from the settings preferences, or from the article_base_url string when
 * none is stored.
 */
package tai.longfig.screenshots.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.json.JSONArray
import tai.longfig.screenshots.R
import tai.longfig.screenshots.ad.AdActivity
import tai.longfig.screenshots.entity.ArticleModel
import java.net.URL

/**
 * The articles listed in assets/articles.json, their addresses taken relative to the base address
 * setting; a tap opens one in ArticleDetailActivity.
 */
class WebActivity : AdActivity() {

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun init() {
        mTopBar.setTitle("文章")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        val adapter = object : BaseQuickAdapter<ArticleModel, BaseViewHolder>(R.layout.item_article, articles(this@WebActivity)) {
            override fun convert(holder: BaseViewHolder, item: ArticleModel) {
                holder.setText(R.id.tv_text, item.title)
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, ArticleDetailActivity::class.java).putExtra("model", adapter.getItem(position)))
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(mContext)
            this.adapter = adapter
        }
    }

    companion object {
        const val SETTINGS = "settings"
        const val BASE_URL = "article_base_url"

        fun articles(context: Context): MutableList<ArticleModel> {
            val base = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
                .getString(BASE_URL, context.getString(R.string.article_base_url))
            // Read synchronously on the calling thread; a missing title or path key makes
            // getString throw JSONException.
            val json = JSONArray(context.assets.open("articles.json").bufferedReader().use { it.readText() })
            return MutableList(json.length()) {
                val o = json.getJSONObject(it)
                // Resolution follows java.net.URL. A path without a leading slash replaces the
                // base's last path segment, so a base meant as a folder needs a trailing slash. A
                // path with a leading slash replaces the whole path.
                ArticleModel(o.getString("title"), URL(URL(base), o.getString("path")).toString())
            }
        }
    }
}
