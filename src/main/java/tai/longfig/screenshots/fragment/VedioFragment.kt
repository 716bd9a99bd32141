/*
 * Shows the videos in the app's private video directory as a three-column grid, with a placeholder
 * entry at position 0 acting as the add tile. Files ending in ".p" are listed and sorted on
 * background threads into videoPaths under its own lock, and each pass hands a snapshot with the
 * leading placeholder to AlbumAdapter on the UI thread. Picked videos are copied in through a
 * launcher registered in onAttach, while long-press, share and delete remove items from both the
 * adapter and videoPaths. The host activity drives select mode, sort order and the picker through
 * RefshEvent codes on EventBus.
 */
package tai.longfig.screenshots.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.doris.media.picker.activity.PreviewVideoActivity
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.model.MediaPickerPreviewParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.util.MediaUtils
import com.doris.media.picker.widget.LoadingView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.launch
import lib.permission.util.PermissionChecker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tai.longfig.screenshots.App
import tai.longfig.screenshots.R
import tai.longfig.screenshots.activity.AlbumPrivateActivity
import tai.longfig.screenshots.ad.AdFragment
import tai.longfig.screenshots.adapter.AlbumAdapter
import tai.longfig.screenshots.adapter.SelectionListener
import tai.longfig.screenshots.entity.RefshEvent
import tai.longfig.screenshots.util.FileUtils
import tai.longfig.screenshots.util.PermissionHelper
import tai.longfig.screenshots.util.ShareHelper

/**
 * Implements SelectionListener so the adapter reports item taps and selection-count changes back
 * to this fragment.
 */
class VedioFragment : AdFragment(), SelectionListener {
    private lateinit var mAdapter: AlbumAdapter
    /**
     * Shared between the UI thread and the background threads of loadData, setSortType and the
     * picker callback, so every access synchronizes on the list itself.
     */
    private val videoPaths = mutableListOf<String>()
    /**
     * Changed only through setSortType; any value other than 1 to 4 makes sortVideoPaths leave the
     * listing order as it is.
     */
    private var sortType = 1 // 1:日期降序 2:日期升序 3:大小升序 4:大小降序
    
    // 新建媒体选择器启动器
    private lateinit var mPickerVideo: ActivityResultLauncher<MediaPickerParameter>
    /**
     * Both result launchers are registered here, before the fragment is started, as the Activity
     * Result API requires.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a result that reports a pick is handled; a cancelled picker leaves the list
        // untouched.
        mPickerVideo = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker()) {
                // 将选中的媒体复制到私密目录
                showLoading("正在添加")
                // Copying, deleting and re-listing run on a plain thread so the file work stays
                // off the UI thread.
                thread {
                    val privateVideoDir = App.getContext().privateVideoDir
                    result.data.forEach { mediaPickResult ->
                        // 复制文件到私密目录
                        if (FileUtils.copyFile(mediaPickResult.path, "$privateVideoDir/${mediaPickResult.name}.p")) {
                            // The source is reported as deleted to the media store only after its
                            // copy into the private directory has succeeded.
                            MediaUtils.notifyDeleted(mContext, mediaPickResult.path)
                            // 获取根目录下的所有文件
                            val parentPaths = FileUtils.listFiles(App.getContext().getRootDir())
                            parentPaths.forEach { filePath ->
                                // 如果文件名是视频名称，则删除该文件
                                if (File(filePath).name == mediaPickResult.name) {
                                    FileUtils.deleteFile(filePath)
                                    MediaUtils.notifyDeleted(mContext, filePath)
                                }
                            }
                        }
                    }
                    // A copy is built inside the lock so the UI thread gets a list that later
                    // background passes cannot change.
                    val paths = mutableListOf<String>()
                    synchronized(videoPaths) {
                        // 更新视频列表显示
                        videoPaths.clear()
                        File(privateVideoDir).list()?.forEach { name ->
                            if (name.endsWith(".p")) {
                                videoPaths.add("$privateVideoDir/$name")
                            }
                        }
                        sortVideoPaths()
                        // The placeholder must come first because onItemClick treats position 0 as
                        // the add tile.
                        paths.add("")
                        paths.addAll(videoPaths)
                    }
                    activity?.runOnUiThread {
                        hideLoading()
                        mAdapter.setList(paths)
                    }
                }
            }
        }
        // 返回结果成功时重新加载列表
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Any successful result reloads the whole list from disk.
            if (it.resultCode == Activity.RESULT_OK) loadData()
        }
    }
    override fun getLayoutId(): Int {
        return my.album.library.R.layout.fragment_vedio
    }

    override fun initViews() {
        // The private album's menu reaches this page by RefshEvent codes.
        EventBus.getDefault().register(this)
        // 初始化适配器
        mAdapter = AlbumAdapter(this).apply {
            // Long-press opens a two-item menu for the pressed entry: index 0 moves it out of the
            // private album, any other index asks before deleting it.
            setOnItemLongClickListener { _, _, position ->
                 val path = getItem(position)
                 QMUIDialog.MenuDialogBuilder(mContext).apply {
                     addItems(arrayOf("移出私密相册", "彻底删除视频")){dialog,which->
                        dialog.dismiss()
                         if (which==0) movePrivate(path) else confirmDeleteVideo(path)
                    }
                 }.show()
                // Returning true consumes the long-press so it is not also handled as a normal
                // click.
                true
            }
        }

        // 设置RecyclerView
        requireView().findViewById<RecyclerView>(R.id.recycler_album).apply {
            layoutManager = GridLayoutManager(mContext, 3)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mAdapter
        }

        // 初始化空视图并显示加载状态
        requireView().findViewById<LoadingView>(R.id.loading_view).apply {
            setPermissionBtnColor(Color.WHITE)
            setPermissionBtnBorderColor(Color.WHITE)
            // Storage access counts as granted with either MANAGE_EXTERNAL_STORAGE or
            // WRITE_EXTERNAL_STORAGE; otherwise an explanation dialog comes before the request.
            setBtnClickListener {
                // 开始加载视频列表
                
                if (PermissionChecker.isGranted(mContext,Manifest.permission.MANAGE_EXTERNAL_STORAGE) ||
                    PermissionChecker.isGranted(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        loadData()
                    }else{
                     QMUIDialog.MessageDialogBuilder(activity)
                         .setTitle("授权提醒：使用该功能需要以下权限：")
                         .setMessage("存储权限/照片权限说明:用于在添加本地图片场景中读取和写入相册和文件内容")
                         .addAction("取消", DismissPermissionDialogListener)
                         .addAction(0, "授权", 2, object :QMUIDialogAction.ActionListener{
                             override fun onClick(dialog: QMUIDialog, index: Int) {
                                 // Only MANAGE_EXTERNAL_STORAGE is requested, and the list loads
                                 // once the helper reports it granted.
                                 PermissionHelper.requestPermission(activity,object :PermissionHelper.PermissionCallback{
                                     override fun onGranted() {
                                         loadData()
                                     }

                                 },Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                                 dialog.dismiss()
                             }

                         })
                         .show()
                }
            }
        }

        // 设置底部操作栏点击监听
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_share).setOnClickListener {
            // 分享特定视频 保持复数分享也正常使用
            if(mAdapter.getSelectedItems().size==1) 
                // A single selection goes through shareFile and anything else through shareFiles
                // with a chooser title.
                ShareHelper.shareFile(mContext, mAdapter.getSelectedItems()[0])
            else
                ShareHelper.shareFiles(mContext, mAdapter.getSelectedItems(), "分享多个视频")
            // The selection is cleared right after the share intent is started, not after sharing
            // completes.
            clearSelection()
        }

        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_delete).setOnClickListener {
            // 删除选中的视频
            QMUIDialog.MessageDialogBuilder(mContext)
                .setMessage("确定删除选中的${mAdapter.selectedCount}个视频吗？")
                .addAction("取消", DismissDeleteDialogListener)
                .addAction("确定",QMUIDialogAction.ActionListener { dialog, _ -> 
                    dialog.dismiss()
                    // The action bar is hidden before deletion starts, since the selection is
                    // about to be emptied.
                    requireView().findViewById<LinearLayout>(R.id.ll_album_op).visibility = View.GONE
                    // lifecycleScope runs the block on the main thread and cancels it if the
                    // fragment's lifecycle ends.
                    lifecycleScope.launch {
                        showLoading("")
                        mAdapter.getSelectedItems().forEach { path ->
                                FileUtils.deleteFile(path)
                                mAdapter.remove(path)
                                // Removing the path from videoPaths as well keeps a later re-sort
                                // from bringing back a deleted file.
                                synchronized(videoPaths) { videoPaths.remove(path) }
                        }
                        hideLoading()
                        clearSelection()
                    }
                })
                .show()
        }
    }

    /**
     * Rebuilds the list from the private directory on a background thread, then shows it on the UI
     * thread.
     */
    private fun loadData() {
        // 获取视频文件列表
        thread {
            val paths = mutableListOf<String>()
            synchronized(videoPaths) {
                // The list is cleared under its lock, before the listing refills it.
                videoPaths.clear()
                val privateVideoDir = App.getContext().privateVideoDir
                File(privateVideoDir).list()?.forEach { name ->
                    if (name.endsWith(".p")) {
                        videoPaths.add("$privateVideoDir/$name")
                    }
                }
                // 排序
                sortVideoPaths()
                // The placeholder goes in front of the sorted paths, matching the layout
                // onItemClick expects.
                paths.add("")
                paths.addAll(videoPaths)
            }
            // 切换到主线程更新UI
            activity?.runOnUiThread {
                // view and activity are both null-checked, so a result arriving after the view is
                // gone is dropped.
                view?.findViewById<LoadingView>(R.id.loading_view)?.hide()
                mAdapter.setList(paths)
            }
        }
    }

    /**
     * Callers must hold the videoPaths lock, because the list is sorted in place.
     */
    private fun sortVideoPaths() {
        val comparator: Comparator<String> = when (sortType) {
            1 -> ModifiedTimeDescComparator()
            2 -> ModifiedTimeComparator()
            3 -> SizeComparator()
            4 -> SizeDescComparator()
            else -> return
        }
        
        
        // Lists of zero or one entry are left alone, since they are already in order.
        if (videoPaths.size > 1) {
            videoPaths.sortWith(comparator)
        }
    }
    
    /**
     * Choosing the current sort type again does nothing; a new type re-sorts the paths already
     * held, without reading the directory again.
     */
    private fun setSortType(type: Int) {
        if (sortType != type) {
            sortType = type
            // 在后台线程中排序
            thread {
                val paths = mutableListOf<String>()
                synchronized(videoPaths) {
                    sortVideoPaths()
                    paths.add("")
                    paths.addAll(videoPaths)
                }
                // 在主线程中更新UI
                activity?.runOnUiThread {
                    mAdapter.setList(paths)
                }
            }
        }
      
    }

    /**
     * Each resume reloads from disk when MANAGE_EXTERNAL_STORAGE is granted, and otherwise shows
     * the no-permission state with its request button.
     */
    override fun onResume() {
        super.onResume()
          // 开始加载视频列表
          if (PermissionChecker.isGranted(mActivity,Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            requireView().findViewById<LoadingView>(R.id.loading_view).showLoading()
            loadData()
       }else requireView().findViewById<LoadingView>(R.id.loading_view).showNoPermission()
    }
    /**
     * Same loading path as onResume, but without switching to the no-permission state when access
     * is missing.
     */
    override fun loadIfPermitted() {
        super.loadIfPermitted()
      
        // 开始加载视频列表
        if (PermissionChecker.isGranted(mActivity,Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            requireView().findViewById<LoadingView>(R.id.loading_view).showLoading()
            loadData()
        }
    }

    /**
     * Every list this fragment passes to setList starts with the placeholder entry.
     */
    fun getItemCount(): Int {
        return mAdapter.itemCount
    }
    
    override fun onSelectCountChanged(count: Int) {
        // 根据选中项数量显示或隐藏底部操作栏
        requireView().findViewById<LinearLayout>(R.id.ll_album_op).visibility = if (count > 0) View.VISIBLE else View.GONE
    }
    
    override fun onItemClick(position: Int) {
        // Position 0 is the placeholder tile and opens the picker; any other position previews
        // that path, titled with its file name.
        if (position == 0) {
            requestPicker()
        } else {
            PreviewVideoActivity.Companion.show(mActivity,
                MediaPickerPreviewParameter().path(mAdapter.getItem(position))
                    .title(File(mAdapter.getItem(position)).name))
        }
    }

    /**
     * The cast requires this fragment to be hosted by AlbumPrivateActivity.
     */
    private fun clearSelection() {
        // 退出选择模式
        (mActivity as AlbumPrivateActivity).refreshTopBar()
    }

    /**
     * Runs on the main thread. When the page is not visible, only codes 2 to 6 get through, which
     * covers leaving select mode and the four sort orders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefshEvent?) {
        // Select, select all and add go to the page on show only; leaving select mode and the sort
        // orders reach both pages.
        if (!userVisibleHint && event?.type !in 2..6) return
        when (event?.type) {
            0 -> mAdapter.setSelectMode(true) // 进入选择模式
            1 -> mAdapter.selectAll() // 全选
            2 -> mAdapter.setSelectMode(false) // 取消选择模式
            3 -> setSortType(1)
            4 -> setSortType(2)
            5 -> setSortType(3)
            6 -> setSortType(4)
            7->requestPicker()
        }
    }

    /**
     * After confirmation, deletes on the UI thread and removes the path from both the adapter and
     * videoPaths.
     */
    private fun confirmDeleteVideo(path: String) {
        QMUIDialog.MessageDialogBuilder(mContext)
            .setMessage("确定删除？")
            .addAction("取消", DismissDialogListener)
            .addAction("确定", QMUIDialogAction.ActionListener { dialog, _ ->
                dialog.dismiss()
                FileUtils.deleteFile(path)
                mAdapter.remove(path)
                synchronized(videoPaths) { videoPaths.remove(path) }
                showTip(requireView().findViewById(R.id.btn_share),"删除成功" )
            })
            .show()
    }

    /**
     * Copies a private video back out to the public directory, then deletes the private copy and
     * has the media scanner pick up the new file.
     */
    private fun movePrivate(path: String) {
        lifecycleScope.launch {
            showLoading("正在移出")
            try {
                val publicDir = App.getContext().publicDir
                // The name between the last slash and the last dot is kept, so ".../clip.mp4.p"
                // becomes "$publicDir/clip.mp4".
                val newPath = "$publicDir/" + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."))
                // check throws IllegalStateException when the copy fails, which jumps to the catch
                // block and leaves the private file in place.
                check(FileUtils.copyFile(path,newPath))
                // The private copy is deleted only once the copy has succeeded.
                FileUtils.deleteFile(path)
                //扫描公共文件夹并刷新文件列表
                MediaUtils.scanFile(mContext,newPath)
                hideLoading()
                mAdapter.remove(path)
                synchronized(videoPaths) { videoPaths.remove(path) }
                showTip(requireView().findViewById(R.id.btn_share),"移出成功" )
            } catch (e: Exception) {
                // Any failure in the copy, delete or scan ends here with a failure tip and the
                // list left unchanged.
                e.printStackTrace()
                hideLoading()
                showTip(requireView().findViewById(R.id.btn_share),"移出失败，请联系客服解决" )
            }
        }
    }

    /**
     * Pairs with the EventBus registration in initViews, so no events are delivered after the view
     * is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Allows up to 50 videos in one pick; the result comes back through the launcher registered in
     * onAttach.
     */
    override fun launchPicker() {
        super.launchPicker()
        // Posting to the share button defers the launch to a later pass of the main thread's
        // message queue.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_share).post {
                // 使用媒体选择器
                mPickerVideo.launch(App.getContext().getPickerParameter().max(50).video())
        }
    }
}
