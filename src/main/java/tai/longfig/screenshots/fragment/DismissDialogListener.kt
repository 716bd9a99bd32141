/*
 * Supplies a QMUI dialog action listener that only dismisses the dialog, ignoring which action
 * index fired.
 */
package tai.longfig.screenshots.fragment

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object DismissDialogListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
