/*
 * Shows the images of one album folder in a three-column grid and lets the user add, preview,
 * re-sort, share and delete them. Image paths are read from disk on a worker thread into
 * imagePaths, sorted by sortMode, and handed to the adapter with an empty string in front. That
 * empty string fills grid position 0, which acts as the "add" cell. A popup menu drives selection
 * mode, adding and sorting, while the bottom bar acts on the adapter's selected paths. init must
 * assign folderModel and adapter before any load runs, because both are lateinit.
 */
package tai.longfig.screenshots.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import lib.permission.util.PermissionChecker
import com.doris.media.picker.util.MediaUtils
import com.doris.media.picker.widget.LoadingView
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity
import java.io.File
import kotlin.concurrent.thread
import tai.longfig.screenshots.App
import tai.longfig.screenshots.R
import tai.longfig.screenshots.ad.AdActivity
import tai.longfig.screenshots.adapter.AlbumAdapter
import tai.longfig.screenshots.adapter.SelectionListener
import tai.longfig.screenshots.util.FileUtils
import tai.longfig.screenshots.util.PermissionHelper
import tai.longfig.screenshots.util.ShareHelper
import tai.longfig.screenshots.entity.FolderModel

/**
 * Acts as the adapter's SelectionListener, so taps and selection-count changes in the grid come
 * back to onItemClick and onSelectCountChanged.
 */
class AlbumMyActivity : AdActivity(), SelectionListener {

    /**
     * Set once in init from the "Model" intent extra; img is the folder scanned and copied into,
     * and name becomes the title.
     */
    private lateinit var folderModel: FolderModel
    private lateinit var adapter: AlbumAdapter
    /**
     * Launches the image preview; a RESULT_OK return triggers a full reload from disk.
     */
    private lateinit var previewLauncher: ActivityResultLauncher<Intent>
    private lateinit var pickerLauncher: ActivityResultLauncher<MediaPickerParameter>

    /**
     * These getters call findViewById on every access rather than caching the view.
     */
    private val loading_view get() = findViewById<LoadingView>(R.id.loading_view)
    private val ll_album_op get() = findViewById<View>(R.id.ll_album_op)
    private val recycler_album get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_album)
    /**
     * Holds the folder's paths without the leading placeholder. Worker threads touch it only
     * inside synchronized(imagePaths).
     */
    private val imagePaths = ArrayList<String>()
    /**
     * 1 is newest first and 2 is oldest first; 3 uses SizeAscComparator and 4 uses
     * SizeDescComparator. Any other value leaves the order unchanged.
     */
    private var sortMode = 1

    /**
     * Clears both sides of the top bar before initTopBar so the back and more buttons are not
     * added twice.
     */
    private fun exitEditMode() {
        adapter.setSelectMode(false)
        mTopBar.removeAllLeftViews()
        mTopBar.removeAllRightViews()
        initTopBar()
    }

    /**
     * The UI list is copied while holding the lock, so the adapter gets a snapshot that later
     * changes to imagePaths do not affect. Both the loading dialog and the loading view are
     * hidden, because either may be showing.
     */
    private fun loadImages() {
        thread {
            val items = ArrayList<String>()
            synchronized(imagePaths) {
                imagePaths.clear()
                imagePaths.addAll(FileUtils.getImages(folderModel.img))
                sortImages()
                items.add("")
                items.addAll(imagePaths)
            }
            runOnUiThread {
                hideLoading()
                loading_view.hide()
                adapter.setList(items)
            }
        }
    }

    /**
     * Must be called while holding the imagePaths lock, since it sorts the list in place. Each
     * comparison reads file metadata from disk.
     */
    private fun sortImages() {
        when (sortMode) {
            1 -> imagePaths.sortWith(TimeDescComparator())
            2 -> imagePaths.sortWith(TimeAscComparator())
            3 -> imagePaths.sortWith(SizeAscComparator())
            4 -> imagePaths.sortWith(SizeDescComparator())
            else -> return
        }
    }

    private fun changeSortType(type: Int) {
        // Picking the sort that is already active does nothing.
        if (sortMode == type) return
        sortMode = type
        // Re-sorts only the paths already in memory and does not rescan the folder.
        thread {
            val items = ArrayList<String>()
            synchronized(imagePaths) {
                sortImages()
                items.add("")
                items.addAll(imagePaths)
            }
            runOnUiThread {
                adapter.setList(items)
            }
        }
    }

    private fun enterEditMode() {
        // A count of 1 means the grid holds only the placeholder cell, so there is nothing to
        // select.
        if (adapter.itemCount == 1) {
            showTip(mTopBar, "暂无可选择图片")
            return
        }
        adapter.setSelectMode(true)
        mTopBar.removeAllLeftViews()
        mTopBar.removeAllRightViews()
        mTopBar.addLeftTextButton("全选", my.album.library.R.id.top_bar_left_text).apply {
            setTextColor(ContextCompat.getColorStateList(this@AlbumMyActivity.mContext, my.album.library.R.color.topbar_btn_color_light))
            setOnClickListener { adapter.selectAll() }
        }
        mTopBar.addRightTextButton("取消", my.album.library.R.id.top_bar_right_text).setOnClickListener {
            exitEditMode()
        }
    }

    @SuppressLint("InflateParams")
    private fun showMoreMenu(anchor: View) {
        // The menu is inflated with no parent, which is why the InflateParams lint warning is
        // suppressed on this method.
        val menu = LayoutInflater.from(mContext).inflate(my.album.library.R.layout.menu_album_more, null)
        val popup = QMUIPopups.popup(mContext, QMUIDisplayHelper.dp2px(mContext, 140)).apply {
            edgeProtection(0)
            offsetX(0)
            arrow(false)
            preferredDirection(1)
            view(menu)
            skinManager(QMUISkinManager.defaultInstance(this@AlbumMyActivity.mContext))
            radius(QMUIDisplayHelper.dp2px(this@AlbumMyActivity.mContext, 12))
            offsetYIfBottom(-QMUIDisplayHelper.dp2px(this@AlbumMyActivity.mContext, 10))
            animStyle(3)
        }
        menu.run {
            findViewById<TextView>(R.id.tv_menu_select).setOnClickListener {
                popup.dismiss()
                // Each action is posted 200 ms later on the anchor, so the popup's dismissal runs
                // before the next screen or list change.
                anchor.postDelayed({ enterEditMode() }, 200)
            }
            findViewById<TextView>(R.id.tv_menu_add).setOnClickListener {
                popup.dismiss()
                anchor.postDelayed({ requestPicker() }, 200)
            }
            findViewById<TextView>(R.id.tv_menu_time_desc).setOnClickListener {
                popup.dismiss()
                anchor.postDelayed({ changeSortType(1) }, 200)
            }
            findViewById<TextView>(R.id.tv_menu_time_asc).setOnClickListener {
                popup.dismiss()
                anchor.postDelayed({ changeSortType(2) }, 200)
            }
            findViewById<TextView>(R.id.tv_menu_size_desc).setOnClickListener {
                popup.dismiss()
                anchor.postDelayed({ changeSortType(3) }, 200)
            }
            findViewById<TextView>(R.id.tv_menu_size_asc).setOnClickListener {
                popup.dismiss()
                anchor.postDelayed({ changeSortType(4) }, 200)
            }
            // All four check marks are hidden first, then only the one matching sortMode is shown;
            // an out-of-range mode leaves none visible.
            findViewById<ImageView>(R.id.iv_menu_time_desc).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_menu_time_asc).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_menu_size_desc).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_menu_size_asc).visibility = View.GONE
            when (sortMode) {
                1 -> findViewById<ImageView>(R.id.iv_menu_time_desc).visibility = View.VISIBLE
                2 -> findViewById<ImageView>(R.id.iv_menu_time_asc).visibility = View.VISIBLE
                3 -> findViewById<ImageView>(R.id.iv_menu_size_desc).visibility = View.VISIBLE
                4 -> findViewById<ImageView>(R.id.iv_menu_size_asc).visibility = View.VISIBLE
            }
        }
        popup.show(anchor)
    }

    /**
     * Builds the normal-mode top bar with a back button and a "more" button that opens the menu
     * anchored on itself.
     */
    private fun initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTopBar.addRightImageButton(my.album.library.R.mipmap.ic_album_more, my.album.library.R.id.top_bar_right_image).setOnClickListener {
            showMoreMenu(it)
        }
    }

    override fun getLayoutId(): Int = my.album.library.R.layout.activity_album

    /**
     * Runs again after a permission request; images are reloaded only if storage access is now
     * granted.
     */
    override fun refreshData() {
        super.refreshData()
        if (PermissionChecker.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            loading_view.showLoading()
            loadImages()
        }
    }

    // 重写打开图片选择器
    override fun openPicker() {
        // The launch is posted to the top bar's queue, so it runs after the superclass's own
        // openPicker work; at most 50 items can be picked.
        super.openPicker()
        mTopBar.post {
            pickerLauncher.launch(App.getContext().getPickerParameter().max(50))
        }
    }

    override fun onSelectCountChanged(count: Int) {
        // The share and delete bar is shown only while at least one image is selected.
        ll_album_op.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    override fun onItemClick(position: Int) {
        if (position == 0) {
            requestPicker()
        } else {
            // Drops the placeholder, so grid position p maps to index p - 1; for example, tapping
            // position 3 opens paths[2].
            val paths = ArrayList(adapter.data.subList(1, adapter.data.size))
            val intent = ImgPreviewActivity.newIntent(mContext, paths, position - 1)
            previewLauncher.launch(intent)
        }
    }

    override fun init() {
        // A missing extra closes the screen and returns before any lateinit field is assigned.
        val model = intent.getParcelableExtra<FolderModel>("Model") ?: run { finish(); return }
        folderModel = model

        // Both launchers are registered here, during setup and before the activity starts, which
        // the result API requires.
        pickerLauncher = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {
                showLoading("正在添加")
                thread {
                    // Copies go into the album's own folder, and each copy keeps its picked file
                    // name.
                    val out = folderModel.img
                    FileUtils.createDir(out)
                    result.data.forEach {
                        FileUtils.copyFile(it.path, out + "/" + it.name)
                        // Pauses 100 ms after each copy, so adding ten files takes at least one
                        // second more than the copying itself.
                        Thread.sleep(100)
                    }
                    // A reload reads the folder again and also hides the "正在添加" loading dialog.
                    runOnUiThread { loadImages() }
                }
            }
        }

        previewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) { loadImages() }
        }

        mTopBar.setTitle(folderModel.name)
        initTopBar()
        adapter = AlbumAdapter(this)
        recycler_album.run {
            layoutManager = GridLayoutManager(this@AlbumMyActivity.mContext, 3)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = this@AlbumMyActivity.adapter
        }

        // Loading is gated on PermissionChecker for MANAGE_EXTERNAL_STORAGE. Otherwise the
        // no-permission state is shown.
        if (PermissionChecker.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            loadImages()
        } else {
            loading_view.showNoPermission()
        }

        loading_view.setPermissionBtnColor(Color.WHITE)
        loading_view.setPermissionBtnBorderColor(Color.WHITE)
        loading_view.setBtnClickListener { PermissionHelper.requestPermission(this, { refreshData() }, Manifest.permission.MANAGE_EXTERNAL_STORAGE) }

        findViewById<QMUIAlphaImageButton>(R.id.ib_share).setOnClickListener {
            // One selected path is shared with the single-file call; more than one uses the
            // multi-file call.
            if (adapter.selectedItems.size == 1) {
                ShareHelper.shareFile(mContext, adapter.selectedItems[0])
            } else {
                ShareHelper.shareFiles(mContext, adapter.selectedItems, "分享多张图片")
            }
            exitEditMode()
        }

        findViewById<QMUIAlphaImageButton>(R.id.ib_delete).setOnClickListener {
            QMUIDialog.MessageDialogBuilder(mContext).apply {
                // The count in the message is read when the delete button is tapped.
                setMessage("确定删除选中的${adapter.selectedCount}张图片吗？")
                addAction("取消", DismissListener)
                addAction("确定", QMUIDialogAction.ActionListener { dialog, _ ->
                    dialog.dismiss()
                    ll_album_op.visibility = View.GONE
                    lifecycleScope.launch {
                        showLoading("")
                        // Each selected file is deleted from disk and then passed to
                        // MediaUtils.notifyDeleted and to adapter.remove.
                        adapter.selectedItems.forEach { path ->
                            FileUtils.deleteFile(path)
                            MediaUtils.notifyDeleted(mActivity, path)
                            adapter.remove(path)
                            // Also dropped from imagePaths, so a later re-sort, which does not
                            // rescan the disk, cannot bring the deleted path back.
                            synchronized(imagePaths) { imagePaths.remove(path) }
                        }
                        hideLoading()
                        exitEditMode()
                    }
                })
                show()
            }
        }
    }

    /**
     * Represents a time-ascending comparator for image paths.
     */
    class TimeAscComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            // Oldest first; File.lastModified returns 0 for a missing file, so such paths sort to
            // the front.
            return compareValues(File(o1).lastModified(), File(o2).lastModified())
        }
    }

    /**
     * Represents a time-descending comparator for strings based on the last modified time
     * of the corresponding files.
     */
    class TimeDescComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            // The arguments are swapped compared with TimeAscComparator, which puts the newest
            // files first.
            return compareValues(File(o2).lastModified(), File(o1).lastModified())
        }
    }

    /**
     * A comparator implementation for comparing strings based on their file size in ascending order.
     *
     * @see Comparator
     * @see File
     */
    class SizeAscComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            // Smallest first; File.length returns 0 for a missing file, so such paths come first.
            return compareValues(File(o1).length(), File(o2).length())
        }
    }

    /**
     * A comparator that compares two paths based on their file size in descending order.
     *
     * @see java.util.Comparator
     */
    class SizeDescComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            // The arguments are swapped, which puts the largest files first.
            return compareValues(File(o2).length(), File(o1).length())
        }
    }

    companion object {
        /**
         * Does nothing when context is null; otherwise it passes the model under the "Model" key
         * that init reads.
         */
        fun start(context: Context?, model: FolderModel) {
            if (context != null) {
                context.startActivity<AlbumMyActivity>("Model" to model)
            }
        }
    }

    /**
     * A shared action for the cancel button that only closes the dialog.
     */
    object DismissListener : QMUIDialogAction.ActionListener {

        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }
}
