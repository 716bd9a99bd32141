/*
 * Checks that feedback text was entered, then builds a mailto intent with the app name in the
 * subject and the contact line added only when given. It hands the intent to a chooser and closes
 * the screen.
 */
package tai.longfig.screenshots.activity

import android.content.Intent
import android.net.Uri
import android.widget.EditText
import tai.longfig.screenshots.R
import tai.longfig.screenshots.ad.AdActivity

/**
 * A text box and a contact box; the text goes to a mail app addressed to the feedback address.
 */
class FeedbackActivity : AdActivity() {

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun init() {
        mTopBar.setTitle("意见反馈")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTopBar.addRightTextButton("提交", R.id.top_bar_right_text).setOnClickListener {
            val text = findViewById<EditText>(R.id.et_content).text.toString().trim()
            if (text.isEmpty()) {
                showTip(mTopBar, "请输入反馈内容")
                return@setOnClickListener
            }
            val contact = findViewById<EditText>(R.id.et_contact).text.toString().trim()
            // ACTION_SENDTO with a mailto URI means only mail apps can answer.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + "意见反馈")
                .putExtra(Intent.EXTRA_TEXT, if (contact.isEmpty()) text else "$text\n联系方式：$contact")
            startActivity(Intent.createChooser(intent, "发送反馈"))
            // Closes right after the chooser is launched, whichever app, if any, the user picks.
            finish()
        }
    }
}
