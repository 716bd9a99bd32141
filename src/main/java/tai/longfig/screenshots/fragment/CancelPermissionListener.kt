package tai.longfig.screenshots.fragment

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.b

/**
 * Cancel action of the permission rationale. It dismisses without requesting anything.
 */
object CancelPermissionListener :b.b_2{
    override fun a(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
