/*
 * Dialog action listener that only dismisses its own dialog when tapped; one shared instance.
 */
package tai.longfig.screenshots.fragment

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

object CancelDeleteListener :QMUIDialogAction.ActionListener{
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
