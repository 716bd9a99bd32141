package tai.longfig.screenshots.fragment

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.b

/**
 * Cancel action for bulk delete. It dismisses and leaves the selection as it is.
 */
object CancelDeleteListener :b.b_2{
    override fun a(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
