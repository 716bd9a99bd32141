/*
 * Reads the "Type" extra and picks both the title and the text from it.
 */
package tai.longfig.screenshots.activity

import android.content.Context
import android.widget.TextView
import org.jetbrains.anko.startActivity
import tai.longfig.screenshots.R
import tai.longfig.screenshots.ad.AdActivity

/**
 * Type 0 shows the privacy policy, type 1 the user agreement.
 */
class PrivacyActivity : AdActivity() {

    override fun getLayoutId(): Int = R.layout.activity_privacy

    override fun init() {
        // A missing extra counts as 0; any value other than 0 shows the user agreement.
        val policy = intent.getIntExtra("Type", 0) == 0
        mTopBar.setTitle(if (policy) "隐私政策" else "用户协议")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_text).setText(if (policy) R.string.privacy_policy else R.string.user_agreement)
    }

    companion object {
        /**
         * Lets Java code call PrivacyActivity.start directly. A null context starts nothing.
         */
        @JvmStatic
        fun start(context: Context?, type: Int) {
            context?.startActivity<PrivacyActivity>("Type" to type)
        }
    }
}
