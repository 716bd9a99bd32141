/*
 * Lists the files in the app's image and video folders as HomeFileModel rows and handles the
 * adapter's tap and long-press callbacks. Images open in ImgPreviewActivity through
 * previewLauncher, and its RESULT_OK rereads the whole list from disk. A delete from the
 * long-press dialog removes only that row.
 */
package tai.longfig.screenshots.activity

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.activity.PreviewVideoActivity
import com.doris.media.picker.model.MediaPickerPreviewParameter
import com.doris.media.picker.util.MediaUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import tai.longfig.screenshots.App
import tai.longfig.screenshots.R
import tai.longfig.screenshots.ad.AdActivity
import tai.longfig.screenshots.adapter.HomeFileAdapter
import tai.longfig.screenshots.entity.HomeFileModel
import tai.longfig.screenshots.util.FileUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The files that the app wrote, newest first; a tap opens one, a long press deletes it. A picture
 * deleted in its preview leaves the list.
 */
class AllFileActivity : AdActivity(), HomeFileAdapter.ItemActionListener {
    private lateinit var adapter: HomeFileAdapter
    /**
     * Registered as a field so that it exists before the activity starts, which the activity
     * result API requires.
     */
    private val previewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) adapter.setList(files())
    }

    override fun getLayoutId(): Int = R.layout.activity_all_file

    override fun init() {
        mTopBar.setTitle("我的文件")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        adapter = HomeFileAdapter(files())
        adapter.setItemActionListener(this)
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(mContext)
            this.adapter = this@AllFileActivity.adapter
        }
    }

    override fun onItemClick(item: HomeFileModel, position: Int) {
        val path = item.file.absolutePath
        // Any flag other than IMAGE plays as a video; this is how files() marks videos.
        if (item.flag == HomeFileModel.IMAGE) {
            previewLauncher.launch(ImgPreviewActivity.newIntent(this, listOf(path), 0))
        } else {
            PreviewVideoActivity.show(this, MediaPickerPreviewParameter().path(path).title(item.fileName))
        }
    }

    override fun onItemLongClick(item: HomeFileModel, position: Int) {
        QMUIDialog.MessageDialogBuilder(this)
            .setMessage("确定删除${item.fileName}吗？")
            .addAction("取消") { dialog, _ -> dialog.dismiss() }
            .addAction("确定", QMUIDialogAction.ActionListener { dialog, _ ->
                dialog.dismiss()
                // Deletes the file and tells the media store it is gone, then drops only this row
                // instead of rereading the folders.
                FileUtils.deleteFile(item.file.absolutePath)
                MediaUtils.notifyDeleted(this, item.file.absolutePath)
                adapter.remove(item)
            })
            .show()
    }

    companion object {
        /** The app's images and videos, newest first. */
        fun files(): MutableList<HomeFileModel> {
            // The displayed time goes only down to the minute; the sort uses the exact
            // lastModified.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            // listFiles gives null for a missing or unreadable folder, and orEmpty turns that into
            // no rows. Images carry the IMAGE flag and icon 0.
            val images = File(App.getContext().imagePath).listFiles().orEmpty().map {
                HomeFileModel(it, format.format(Date(it.lastModified())), HomeFileModel.IMAGE, 0)
            }
            val videos = File(App.getContext().videoPath).listFiles().orEmpty().map {
                // Videos carry flag 0 and the video icon.
                HomeFileModel(it, format.format(Date(it.lastModified())), 0, R.mipmap.ic_file_video)
            }
            // Newest change comes first across both folders. For example, a video modified at
            // 10:05 sits above an image from 09:30.
            return (images + videos).sortedByDescending { it.file.lastModified() }.toMutableList()
        }
    }
}
