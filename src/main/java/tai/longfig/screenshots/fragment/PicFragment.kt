/*
 * Shows and manages an album of hidden images: files ending in ".p" under picDir, listed in a
 * three-column grid behind an add tile. Loading runs on a plain thread that refills pathList under
 * its own lock, sorts it by sortType and hands a fresh copy to the adapter on the UI thread; the
 * picker callback and sort changes follow the same path. Deleting, moving out and sharing update
 * the adapter and pathList together so the two stay in step. RefshEvent codes posted on EventBus
 * between initViews and onDestroyView drive selection, sorting and adding.
 */
package tai.longfig.screenshots.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.util.MediaUtils
import com.doris.media.picker.widget.LoadingView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import lib.permission.util.PermissionChecker
import tai.longfig.screenshots.App
import tai.longfig.screenshots.R
import tai.longfig.screenshots.activity.AlbumPrivateActivity
import tai.longfig.screenshots.activity.ImgPreviewActivity
import tai.longfig.screenshots.ad.AdFragment
import tai.longfig.screenshots.adapter.AlbumAdapter
import tai.longfig.screenshots.adapter.SelectionListener
import tai.longfig.screenshots.entity.RefshEvent
import tai.longfig.screenshots.util.FileUtils
import tai.longfig.screenshots.util.PermissionHelper
import tai.longfig.screenshots.util.ShareHelper
import java.io.File
import kotlin.concurrent.thread

/**
 * Grid of the ".p" files in picDir. Every list passed to setList starts with an "" for the add
 * tile, so adapter position n maps to pathList index n - 1.
 */
class PicFragment : AdFragment(), SelectionListener {

    /**
     * Holds the displayed list, add tile first, and the current selection; pathList is the source
     * every reload and re-sort rebuilds it from.
     */
    private lateinit var mAdapter: AlbumAdapter

    /**
     * Registered in onAttach and started from launchPicker; its result copies the picked images
     * into picDir.
     */
    private lateinit var mPickerImg: ActivityResultLauncher<MediaPickerParameter>
    /**
     * Opens ImgPreviewActivity; a RESULT_OK coming back reloads the grid from disk.
     */
    private lateinit var mPreviewLauncher: ActivityResultLauncher<Intent>

    override fun getLayoutId(): Int = my.album.library.R.layout.fragment_pic

    private var sortType =1  //1:添加时间降序 2:添加时间升序 3:文件大小升序 4:文件大小降序
    /**
     * Read and written from worker threads and the main thread, so every access locks on the list
     * itself.
     */
    private val pathList=ArrayList<String>()

    override fun initViews() {
        // The private album's menu reaches this page by RefshEvent codes.
        EventBus.getDefault().register(this)
        // The fragment is passed as the SelectionListener, so taps come back through onItemClick
        // and selection changes through onSelectCountChanged.
        mAdapter = AlbumAdapter(this)
        mAdapter.setOnItemLongClickListener { _, _, position ->
            val path=mAdapter.getItem(position) as String
            val builder=QMUIDialog.MenuDialogBuilder(mContext)
            builder.addItems(
                arrayOf("移出私密相册","彻底删除图片")
            ) { dialog, which ->
                dialog.dismiss()
                // Menu index 0 moves the file back to the public folder; any other index asks to
                // delete it outright.
                if(which==0){
                    movePrivate(path)
                }else{
                    showDeleteDialog(path)
                }

            }
            builder.show()

            // Returning true consumes the long press, so it does not also count as a click.
            true
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_album).run {

            layoutManager = GridLayoutManager(mContext, 3)

            // 防止刷新的时候闪烁
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            adapter = mAdapter

        }

        requireView().findViewById<LoadingView>(R.id.loading_view).apply {
            setPermissionBtnColor(Color.WHITE)
            setPermissionBtnBorderColor(Color.WHITE)
            setBtnClickListener {
                // Loads straight away if either storage permission is already granted; only when
                // both are missing does it show the explanation dialog first.
                if (!PermissionChecker.isGranted(
                        mContext,
                        Manifest.permission.MANAGE_EXTERNAL_STORAGE
                    ) &&  !PermissionChecker.isGranted(
                        mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {

                    val builder =
                        QMUIDialog.MessageDialogBuilder(activity)
                    builder.setTitle("授权提醒：使用该功能需要以下权限：")
                    builder.setMessage(
                        "存储权限/照片权限说明:用于在添加本地图片场景中读取和写入相册和文件内容"

                    )
                    builder.addAction("取消", CancelPermissionListener)
                    builder.addAction(0, "授权", 2
                    ) { dialog, _ ->

                        PermissionHelper.requestPermission(
                            activity, {

                                // loadData is handed to PermissionHelper as the callback for the
                                // request.
                                loadData()
                            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)

                        dialog.dismiss()
                    }
                    builder.show()

                } else {

                    loadData()
                }

            }

        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_share).setOnClickListener{
            // The action bar holding this button is visible only while at least one item is
            // selected. Exactly one selection is shared as a single file; any larger count goes
            // through shareFiles.
            if(mAdapter.getSelectedItems().size==1){
                ShareHelper.shareFile(mContext,mAdapter.getSelectedItems()[0] as String)
            }else{
                ShareHelper.shareFiles(mContext,mAdapter.getSelectedItems(),"分享多个图片")
            }
            exitSelectMode()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_delete).setOnClickListener {
            val builder = QMUIDialog.MessageDialogBuilder(mContext)
            builder.setMessage("确定删除选中的" + mAdapter.getSelectedCount() + "个图片吗？")
            builder.addAction("取消", CancelDeleteListener)
            builder.addAction("确定"
            ) { dialog, _ ->
                dialog.dismiss()
                // Hides the action bar before the files go, since the selection it acts on is
                // about to be emptied.
                requireView().findViewById<LinearLayout>(R.id.ll_album_op).visibility = View.GONE

                // lifecycleScope runs this block on the main thread, so the deletions happen
                // there, one file at a time.
                lifecycleScope.launch {
                    showLoading("")

                    for (path in mAdapter.getSelectedItems()){
                        FileUtils.deleteFile(path as String)
                        mAdapter.remove(path)
                        // pathList must drop the path as well, or the next changeSortType would
                        // rebuild the grid from pathList and bring the deleted file back.
                        synchronized(pathList) { pathList.remove(path) }
                    }
                    hideLoading()
                    exitSelectMode()
                }

            }
            builder.show()

        }
    }


    /**
     * Casts the host to AlbumPrivateActivity, so this fragment can only be hosted by that
     * activity.
     */
    private  fun exitSelectMode(){
        (mActivity as AlbumPrivateActivity).refreshTopBar()

    }
    /**
     * Confirms, then removes one file from disk, from the adapter and from pathList, in the same
     * order as the bulk delete.
     */
    private fun showDeleteDialog( path:String){


            val builder = QMUIDialog.MessageDialogBuilder(mContext)
            builder.setMessage("确定删除？")
            builder.addAction("取消",CancelDismissListener)
            builder.addAction("确定"
            ) { dialog, _ ->
                dialog.dismiss()

                FileUtils.deleteFile(path)
                mAdapter.remove(path)
                synchronized(pathList) { pathList.remove(path) }
                showTip(requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_share), "删除成功")


            }
            builder.show()


    }

    private fun loadData(){

            // Cleared by the worker, under the list's lock, before it refills it. If picDir is missing,
            // list() returns null and only the add tile is shown.
            thread {
                // A separate list built inside the lock, so the adapter never shares pathList with
                // the worker threads. For three ".p" files it holds four entries, "" first.
                val list = ArrayList<String>()
                synchronized(pathList) {
                    pathList.clear()
                    val dir = App.getContext().picDir
                    // Only names ending in ".p" are kept: "a.jpg.p" is listed, while "a.jpg" in
                    // the same folder is skipped.
                    File(dir).list()?.forEach {
                        if (it.endsWith(".p")) {
                            pathList.add("${dir}/$it")
                        }
                    }
                    sortPaths()
                    list.add("")
                    list.addAll(pathList)
                }
                // If the fragment is no longer attached, activity is null and the loaded list is
                // dropped.
                activity?.runOnUiThread {
                    view?.findViewById<LoadingView>(R.id.loading_view)?.hide()

                    mAdapter.setList(list)
                }

            }

    }


    private fun movePrivate(path:String){

    // Copies first and deletes the original only after the copy succeeds; check throws
    // IllegalStateException on a failed copy, which skips the delete and lands in the catch.
    lifecycleScope.launch {
        showLoading( "正在移出")
        try{

            // Drops the directory and the last extension, so "<picDir>/a.jpg.p" becomes
            // "<publicDir>/a.jpg". A name with no dot makes substring throw, which ends in the
            // catch below.
            val targetPath=App.getContext().publicDir+"/"+path.substring(path.lastIndexOf("/")+1,path.lastIndexOf("."))
            check(FileUtils.copyFile(path,targetPath))
            FileUtils.deleteFile(path)
            // Asks the media scanner to index the restored file at its new public path.
            MediaUtils.scanFile(mContext,targetPath)

                hideLoading()
                // The grid and pathList change only after the copy and delete have both gone
                // through, so a failure leaves the item listed.
                mAdapter.remove(path)
                synchronized(pathList) { pathList.remove(path) }
                showTip(requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_share), "移出成功")

        }catch (e:Exception){
            e.printStackTrace()
            hideLoading()
            showTip(requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_share), "移出失败，请联系客服解决")
        }


    }

    }

    /**
     * Every caller holds the pathList lock while calling this. Lists of zero or one entries are
     * left as they are, and a sortType outside 1 to 4 also leaves the order unchanged.
     */
    private fun sortPaths(){
        if(pathList.size>1){
            when(sortType){
                1->{
                    pathList.sortWith(ModifiedTimeDescComparator())
                }
                2->{
                    pathList.sortWith(ModifiedTimeComparator())
                }
                3->{
                    pathList.sortWith(FileSizeComparator())
                }
                4->{
                    pathList.sortWith(FileSizeDescComparator())
                }
            }
        }
    }


    /**
     * Re-sorts the paths already held without reading the folder again. Asking for the current
     * sortType returns at once.
     */
    private fun changeSortType(sort:Int){
        if(sortType==sort)return
        sortType=sort
        thread {
            val list = ArrayList<String>()
            synchronized(pathList) {
                sortPaths()
                list.add("")
                list.addAll(pathList)
            }

            activity?.runOnUiThread {
                mAdapter.setList(list)

            }
        }

    }



    /**
     * Counts the add tile too, so an album with no files reports 1 once a list has been set.
     */
    fun getItemCount(): Int {
        return mAdapter.getItemCount()
    }
    override fun onSelectCountChanged(selectedCount: Int) {
        requireView().findViewById<LinearLayout>(R.id.ll_album_op).visibility=if(selectedCount>0){
            View.VISIBLE
        }else{
            View.GONE
        }

    }

    /**
     * Position 0 is the add tile and opens the picker.
     */
    override fun onItemClick(position: Int) {
        if (position == 0) {
            requestPicker()
        } else {
            // the first item is the add entry, so previews start from the second one
            val subList =
                mAdapter.data.subList(1, mAdapter.data.size)
            val updatedList = ArrayList<Any>(subList)
            // Adapter positions are one ahead of the preview list, so tapping position 3 opens the
            // preview at index 2, the third image.
            mPreviewLauncher.launch(ImgPreviewActivity.newIntent(mContext, updatedList, position - 1))
        }

    }


    /**
     * Both launchers are registered here so they exist before the fragment starts, as the Activity
     * Result API requires.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        mPickerImg = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {



                showLoading( "正在添加")
                    // Each picked image is copied to "<picDir>/<name>.p", so "x.jpg" becomes
                    // "x.jpg.p". A failed copy skips all further work for that item.
                    thread {
                        val dir = App.getContext().picDir
                        for (model in result.data) {
                            val targetPath = "${dir}/${model.name}.p"
                            val copied =FileUtils.copyFile(model.path, targetPath)
                            if (copied) {
                                MediaUtils.notifyDeleted(mContext, model.path)
                                val rootDir = App.getContext().getRootDir()
                                val rootFiles=FileUtils.listFiles(rootDir)
                                // Every path FileUtils.listFiles returns for the root folder whose
                                // file name equals the picked name is deleted, not only the path
                                // the picker returned.
                                for ( path:String in rootFiles){
                                    if(File(path).name == model.name){
                                        //要删除
                                        FileUtils.deleteFile(path)
                                        MediaUtils.notifyDeleted(mContext, path)
                                        Log.i("8989","init: ${model.name}"+"path:${path}")
                                    }
                                }
                            }

                        }
                        // Rebuilds pathList from disk the same way loadData does, so files added
                        // here appear in the current sort order.
                        val list = ArrayList<String>()
                        synchronized(pathList) {
                            pathList.clear()
                            File(dir).list()?.forEach {
                                if (it.endsWith(".p")) {
                                    pathList.add("${dir}/$it")

                                }
                            }
                            sortPaths()
                            list.add("")
                            list.addAll(pathList)
                        }
                        // hideLoading and setList run together on the UI thread once every copy is
                        // done.
                        activity?.runOnUiThread {
                            hideLoading()
                            mAdapter.setList(list)
                        }
                    }

            }
        }

        mPreviewLauncher =
            registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // Any result code other than RESULT_OK leaves the grid as it is.
                    loadData()


                }

            }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register call in initViews; EventBus throws if the same subscriber is
        // registered twice, so a recreated view needs this unregister first.
        EventBus.getDefault().unregister(this)


    }



    override fun onResume() {
        super.onResume()
        // Unlike the permission button, this checks only MANAGE_EXTERNAL_STORAGE. When it is
        // granted the grid reloads on every resume; otherwise the no-permission state is shown.
        if (PermissionChecker.isGranted(
                mActivity,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            requireView().findViewById<LoadingView>(R.id.loading_view).showLoading()
            loadData()
        } else {
            requireView().findViewById<LoadingView>(R.id.loading_view).showNoPermission()
        }

    }

    override fun loadIfPermitted() {
        super.loadIfPermitted()
        // Same check as onResume, but when permission is missing it does nothing.
        if (PermissionChecker.isGranted(
                mActivity,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            requireView().findViewById<LoadingView>(R.id.loading_view).showLoading()
            loadData()
        }

    }


    /**
     * Delivered on the main thread. For a null event the type is null, which is outside 2..6, so a
     * hidden page ignores it and a visible one matches no branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event:RefshEvent?) {
        // Select, select all and add go to the page on show only; leaving select mode and the sort
        // orders reach both pages.
        if (!userVisibleHint && event?.type !in 2..6) return
        // Codes 3 to 6 map to sortType 1 to 4, so code 5 sorts by size ascending. Code 7 opens the
        // picker, and unlisted codes do nothing.
        when(event?.type){
            0->{
                mAdapter.setSelectMode(true)
            }
            1->{
                mAdapter.selectAll()
            }
            2->{
                mAdapter.setSelectMode(false)
            }

            3->{//  排序 添加时间降序
                changeSortType(1)
            }
            4->{
                changeSortType(2)
            }
            5->{
                changeSortType(3)
            }
            6->{
                changeSortType(4)
            }
            7->{
                requestPicker()
            }
        }
    }


    override fun launchPicker() {
        super.launchPicker()
        // view!! throws if the view is gone. Posting through the share button defers the launch to
        // a later message on the main thread; each pick is capped at 50 items.
        view!!.findViewById<QMUIAlphaImageButton>(R.id.qib_share).post {
            mPickerImg.launch(
                App.getContext().getPickerParameter().max(50)
            )
        }
    }
}
