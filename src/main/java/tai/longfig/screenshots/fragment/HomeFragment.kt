/*
 * Runs the home screen: a two-column grid of album folders read from disk, a header with delete,
 * private-album and storage-permission entry points, and the flows that create, delete and
 * password-protect albums. Every tap on an album, the create tile or a header entry first stores a
 * code in pendingAction and calls showAd; onFirstShow later reads that code to decide which
 * follow-up to run. Folder loading starts in onResume on a worker thread, and the adapter and
 * header views are updated back on the UI thread. Deleting uses a select mode that swaps the top
 * bar buttons and drives MainActivity's delete button through onSelectCountChanged. The
 * private-album password lives in SpUtils under one key, where an empty string means no password
 * has been set yet.
 */
package tai.longfig.screenshots.fragment

import android.annotation.SuppressLint
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.umeng.umcrash.UMCrash
import lib.permission.util.PermissionChecker
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.launch
import org.litepal.LitePal
import tai.longfig.screenshots.App
import tai.longfig.screenshots.MainActivity
import tai.longfig.screenshots.R
import tai.longfig.screenshots.activity.AlbumMyActivity
import tai.longfig.screenshots.activity.AlbumPrivateActivity
import tai.longfig.screenshots.ad.AdFragment
import tai.longfig.screenshots.adapter.HomeAdapter
import tai.longfig.screenshots.adapter.SelectionListener
import tai.longfig.screenshots.util.FileUtils
import tai.longfig.screenshots.util.PermissionHelper
import tai.longfig.screenshots.util.SpUtils
import tai.longfig.screenshots.entity.DelModel
import tai.longfig.screenshots.entity.FolderModel

/**
 * As the SelectionListener given to HomeAdapter, it receives item clicks and selection-count
 * changes from the grid.
 */
class HomeFragment : AdFragment(), SelectionListener {

    /**
     * Assigned only in onItemClick for positions other than 0, and read by the -1 branch of
     * onFirstShow, so that branch depends on an album tap having happened first.
     */
    private lateinit var selectedFolder: FolderModel

    /**
     * Both header views are bound in createHeaderView and toggled in loadFolders, so loadFolders
     * needs the header to have been created by initViews.
     */
    private lateinit var emptyTextView: TextView
    private lateinit var privateAlbumEntry: QMUIAlphaTextView
    private lateinit var adapter: HomeAdapter
    /**
     * Codes: -1 opens selectedFolder, 0 and 1 open the private album behind the password, 2
     * reloads folders, 3 opens the create-album dialog; the value is read in onFirstShow.
     */
    private var pendingAction = -1

    /**
     * Created in initData over the preferences file named by spFileName; the password dialogs read
     * and write passwordKey through it.
     */
    private lateinit var spUtils: SpUtils
    private val spFileName = "AlbumPrivate"
    private val passwordKey = "AlbumPrivate_Password"

    /**
     * Bound in initViews by casting the host activity, so this fragment must be hosted by
     * MainActivity or the cast throws ClassCastException.
     */
    private lateinit var mainActivity: MainActivity

    /**
     * The adapter reports the number of checked albums; any non-zero count shows MainActivity's
     * delete button and zero hides it.
     */
    override fun onSelectCountChanged(count: Int) {
        if (count > 0) {
            mainActivity.showDeleteButton()
        } else {
            mainActivity.hideDeleteButton()
        }
    }


    override fun getLayoutId(): Int {
        return my.album.library.R.layout.fragment_home
    }

    /**
     * spUtils is built here rather than in initViews, so it exists before any dialog that calls
     * getString or putString.
     */
    override fun initData() {
        super.initData()
        spUtils = SpUtils(mContext, spFileName)
    }

    /**
     * The order matters: the adapter and its header must exist before onResume can load folders,
     * because onResume returns early while adapter is uninitialized.
     */
    override fun initViews() {

        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("我的空间").apply {
            setTextSize(QMUIDisplayHelper.dp2px(mContext, 20))
        }

        showBanner(requireView().findViewById<FrameLayout>(R.id.bannerView))

        // The fragment passes itself as the listener, so grid clicks arrive in onItemClick and
        // selection changes in onSelectCountChanged.
        adapter = HomeAdapter(this@HomeFragment)
        // 添加 Header
        adapter.addHeaderView(createHeaderView())

        // Two columns. The cast on the next statement assumes the RecyclerView's item animator is
        // a SimpleItemAnimator, which holds for the default DefaultItemAnimator.
        requireView().findViewById<RecyclerView>(R.id.recycler_home).layoutManager = GridLayoutManager(mContext, 2)

        // 禁用 Change 动画（防止闪烁）
        (requireView().findViewById<RecyclerView>(R.id.recycler_home).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        requireView().findViewById<RecyclerView>(R.id.recycler_home).adapter = adapter


        // The delete button lives in MainActivity, so the listener is installed on the activity
        // rather than on a view inside this fragment.
        mainActivity = mActivity as MainActivity

        mainActivity.setOnDeleteClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                QMUIDialog.MessageDialogBuilder(mContext).run {
                    // The count in the message is taken when the button is tapped, before the user
                    // confirms.
                    setMessage("确定删除选中的${adapter.selectedCount}个相册吗？")
                    addAction("取消", DeleteCancelListener)
                    addAction("确定") { dialog, _ ->
                        dialog.dismiss()
                        // The button is hidden before the loop starts, so it cannot be tapped
                        // again while files are being removed.
                        mainActivity.hideDeleteButton()
                        // Runs in the fragment's lifecycleScope, so the job is cancelled if the
                        // fragment's lifecycle is destroyed mid-loop.
                        lifecycleScope.launch {
                            showLoading("")
                            for (model in adapter.getSelectedItems()) {

                                // For each album: delete its directory (img holds the folder
                                // path), record its name and path as a DelModel row, then drop it
                                // from the grid.
                                FileUtils.deleteFile(model.img)
                                var del = DelModel()
                                del.name = model.name
                                del.path = model.img
                                del.save()
                                // Each removal updates the grid item by item, so no full reload is
                                // needed after the loop.
                                adapter.remove(model)
                            }
                            hideLoading()

                            // Leaves select mode and removes the select-all and cancel buttons
                            // from the top bar once every selected album has been handled.
                            exitSelectMode()
                        }
                    }
                    show()
                }
            }
        })
    }

    /**
     * Position 0 is the create tile, so it queues code 3. Any other position queues -1 and
     * remembers the tapped folder for onFirstShow.
     */
    override fun onItemClick(position: Int) {
        if (position == 0) {
            pendingAction = 3
        } else {
            pendingAction = -1
            selectedFolder = (adapter.getItem(position) as FolderModel)
        }
        showAd()
    }

    /**
     * The header is inflated with a null parent because the adapter attaches it, which is why the
     * lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    private fun createHeaderView(): View {
        val headerView = LayoutInflater.from(mContext).inflate(my.album.library.R.layout.header_home, null)
        headerView.findViewById<QMUIAlphaImageButton>(R.id.qib_delete).setOnClickListener {
            // Same threshold as loadFolders: the folder list always starts with a blank
            // FolderModel, and select mode opens only when the count is above 2, otherwise a tip
            // is shown.
            if (adapter.itemCount > 2) {
                enterSelectMode()
            }
            else
            {
                showTip(requireView().findViewById<QMUITopBarLayout>(R.id.topBar), "暂无相册可删除")
            }
        }
        // The two private-album images queue codes 0 and 1. AlbumPrivateActivity.start later
        // receives the code, so the private album knows which image was tapped.
        headerView.findViewById<ImageView>(R.id.iv_album_private1).setOnClickListener {
            pendingAction = 0
            showAd()
        }
        headerView.findViewById<ImageView>(R.id.iv_album_private2).setOnClickListener {
            pendingAction = 1
            showAd()
        }

        // The empty-state text and the permission entry are shown together, and only while no
        // albums are listed.
        emptyTextView = headerView.findViewById(my.album.library.R.id.tvyshcc)
        privateAlbumEntry = headerView.findViewById(my.album.library.R.id.tvsq)

        // Code 2 makes onFirstShow reload folders after permission has been given.
        privateAlbumEntry.setOnClickListener {
            pendingAction = 2
            // The rationale dialog appears only when neither MANAGE_EXTERNAL_STORAGE nor
            // WRITE_EXTERNAL_STORAGE is granted; if either one is held, the ad path starts at
            // once.
            if (!PermissionChecker.isGranted(mContext, "android.permission.MANAGE_EXTERNAL_STORAGE")&&!PermissionChecker.isGranted(mContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                QMUIDialog.MessageDialogBuilder(activity).run {
                    setTitle("授权提醒：使用该功能需要以下权限：")
                    setMessage("存储权限/照片权限说明:用于在添加本地图片场景中读取和写入相册和文件内容")
                    addAction("取消", PermissionCancelListener)
                    addAction(0, "授权", 2) { dialog, _ ->
                        PermissionHelper.requestPermission(activity, object : PermissionHelper.PermissionCallback {
                            override fun onGranted() {
                                showAd()
                            }
                        }, "android.permission.MANAGE_EXTERNAL_STORAGE")
                        dialog.dismiss()
                    }

                    show()
                }
            }
            else
            {
                showAd()
            }
        }

        return headerView
    }


    /**
     * Undoes enterSelectMode by switching the adapter back and clearing every left and right top
     * bar view.
     */
    private fun exitSelectMode () {
        adapter.setSelectMode(false)

        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).removeAllLeftViews()
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).removeAllRightViews()
    }

    /**
     * Existing top bar views are cleared first, so entering select mode more than once never
     * stacks duplicate buttons.
     */
    private fun enterSelectMode () {
        adapter.setSelectMode(true)

        val topBar = requireView().findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.removeAllRightViews()
        topBar.removeAllLeftViews()

        // 全选按钮
        val leftButton = topBar.addLeftTextButton("全选", my.album.library.R.id.top_bar_left_text).apply {
            setTextColor(ContextCompat.getColorStateList(mContext, my.album.library.R.color.topbar_btn_color_light))
        }
        // Select-all goes through the adapter, and the adapter reports the new count back through
        // onSelectCountChanged.
        leftButton.setOnClickListener {
            adapter.selectAll()
        }

        // 取消按钮
        val rightButton = topBar.addRightTextButton("取消", my.album.library.R.id.top_bar_right_text).apply {
            // Cancel only leaves select mode. The adapter's setSelectMode(false) decides whether
            // checked items are cleared.
            setOnClickListener {
                exitSelectMode()
            }
        }

    }

    /**
     * The bottom sheet can be closed only by its close button, because both cancel paths are
     * turned off.
     */
    private fun showCreateAlbumDialog() {

        var createAlbumDialog = BottomSheetDialog(mContext)
        createAlbumDialog.setDismissWithAnimation(true)
        createAlbumDialog.setCancelable(false)
        createAlbumDialog.setCanceledOnTouchOutside(false)
        createAlbumDialog.setContentView(my.album.library.R.layout.dialog_create_album)

        // The content view's ids are looked up on the dialog, so a missing id just leaves that
        // button without a listener.
        val closeBtn = createAlbumDialog.findViewById<ImageView>(R.id.iv_create_album_close)
        closeBtn?.setOnClickListener(CreateAlbumCloseListener(createAlbumDialog))

        val createBtn = createAlbumDialog.findViewById<ImageView>(R.id.iv_create_album_sure)
        createBtn?.setOnClickListener {
            val etCreateAlbum = createAlbumDialog.findViewById<EditText>(R.id.et_album_name)?.text
            // An empty name shows a toast and keeps the dialog open.
            if (etCreateAlbum?.length == 0) {
                Toast.makeText(requireActivity(), "请输入相册名称！", Toast.LENGTH_SHORT).show()
            } else {
                // For a name such as Trip, the path becomes albumPath + "/Trip". An existing
                // directory of that name is rejected with a toast.
                var dirPath = App.getContext().getAlbumPath() + "/" + etCreateAlbum
                if (File(dirPath).exists()) {
                    Toast.makeText(requireActivity(), "相册已存在！", Toast.LENGTH_SHORT).show()
                } else {

                    createAlbumDialog.dismiss()

                    // The model takes the typed text as its name and the directory path as its
                    // img, the same fields the delete flow reads.
                    val model = FolderModel().apply { etCreateAlbum?.let { name = it.toString() } }

                    // Builds the same path again from the same inputs.
                    dirPath = App.getContext().getAlbumPath()+"/"+etCreateAlbum

                    FileUtils.createDir(dirPath)
                    model.img = dirPath


                    // Removes any DelModel rows that the delete flow saved under this name, so
                    // records of an earlier album with the same name are cleared when it is
                    // created again.
                    LitePal.deleteAll(DelModel::class.java,"name = ?",etCreateAlbum.toString())


                    // Opening the album is posted 200 ms later on the top bar's handler, after the
                    // dismissal has started.
                    requireView().findViewById<QMUITopBarLayout>(R.id.topBar).postDelayed({
                        AlbumMyActivity.start(mContext, model)
                    }, 200)
                }
            }
        }
        createAlbumDialog.show()
    }

    /**
     * Receives the stored password from onFirstShow. A correct entry opens the private album with
     * the current pendingAction, 0 or 1.
     */
    private fun showCheckPasswordDialog(password: String) {
        var checkPasswordDialog = BottomSheetDialog(mContext)
        checkPasswordDialog.setDismissWithAnimation(true)
        checkPasswordDialog.setCancelable(false)
        checkPasswordDialog.setCanceledOnTouchOutside(false)
        checkPasswordDialog.setContentView(my.album.library.R.layout.dialog_album_private_check_password)

        val toggleBtn = checkPasswordDialog.findViewById<ImageView>(R.id.iv_check_password_op)
        // Each toggle listener is a static nested class that gets the dialog passed in, because it
        // cannot reach this fragment's members.
        toggleBtn?.setOnClickListener(CheckPasswordToggleListener(checkPasswordDialog))

        val gobackBtn = checkPasswordDialog.findViewById<QMUIAlphaTextView>(R.id.qtv_to_update_password)
        // Goes to the change-password sheet and passes along the stored password, which that sheet
        // compares with the old-password field.
        gobackBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                checkPasswordDialog.dismiss()
                showUpdatePasswordDialog(password)
            }
        })

        val closeBtn = checkPasswordDialog.findViewById<ImageView>(R.id.iv_check_password_close)
        closeBtn?.setOnClickListener(CheckPasswordCloseListener(checkPasswordDialog))

        val confirmBtn = checkPasswordDialog.findViewById<QMUIAlphaTextView>(R.id.qtv_check_password)
        confirmBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // If the field is missing, the safe call yields null and toString gives "null",
                // not an empty string.
                val etPassword = checkPasswordDialog.findViewById<EditText?>(R.id.et_check_password)?.text.toString()
                if (etPassword.isEmpty()) {
                    Toast.makeText(requireActivity(), "请输入密码！", Toast.LENGTH_SHORT).show()
                } else if (etPassword == password) {
                    checkPasswordDialog.dismiss()
                    AlbumPrivateActivity.companion.start(mContext, pendingAction)
                } else {
                    Toast.makeText(requireActivity(), "密码不正确！", Toast.LENGTH_SHORT).show()
                }
            }
        })
        checkPasswordDialog.show()
    }

    /**
     * Used when no password is stored yet. The user types the password twice and then confirms a
     * warning before it is saved.
     */
    private fun showSetPasswordDialog() {
        var setPasswordDialog = BottomSheetDialog(mContext)
        setPasswordDialog.setDismissWithAnimation(true)
        setPasswordDialog.setCancelable(false)
        setPasswordDialog.setCanceledOnTouchOutside(false)
        setPasswordDialog.setContentView(my.album.library.R.layout.dialog_album_private_set_password)

        val toggleBtn1 = setPasswordDialog.findViewById<ImageView>(R.id.iv_set_password_op1)
        toggleBtn1?.setOnClickListener(SetPasswordToggle1Listener(setPasswordDialog))

        val toggleBtn2 = setPasswordDialog.findViewById<ImageView>(R.id.iv_set_password_op2)
        toggleBtn2?.setOnClickListener(SetPasswordToggle2Listener(setPasswordDialog))

        val closeBtn = setPasswordDialog.findViewById<ImageView>(R.id.iv_set_password_close)
        closeBtn?.setOnClickListener(SetPasswordCloseListener(setPasswordDialog))

        val confirmBtn = setPasswordDialog.findViewById<QMUIAlphaTextView>(R.id.qtv_set_password)
        confirmBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val etPassword1 = setPasswordDialog.findViewById<EditText?>(R.id.et_set_password1)?.text.toString()
                if (etPassword1.isEmpty()) {
                    Toast.makeText(requireActivity(), "请输入密码！", Toast.LENGTH_SHORT).show()
                } else {
                    // The second field is read only after the first is non-empty. An empty second
                    // field then fails the match below.
                    val etPassword2 =
                        setPasswordDialog.findViewById<EditText?>(R.id.et_set_password2)?.text.toString()
                    if (etPassword1 == etPassword2) {
                        val builder =
                            QMUIDialog.MessageDialogBuilder(mContext)
                                .setMessage("请记住密码,设置隐私相册密码后,为保护隐私相册安全，无找回密码,应用卸载后隐私相册内所有文件将会删除")
                                .addAction("取消", SetPasswordCancelListener)
                        builder.addAction("确定",
                            object : QMUIDialogAction.ActionListener {
                                override fun onClick(dialog: QMUIDialog, index: Int) {
                                    // Saving happens only in the confirmation dialog's positive
                                    // action. Cancelling that dialog leaves the set-password sheet
                                    // open.
                                    spUtils.putString(passwordKey, etPassword1)
                                    Toast.makeText(
                                        requireActivity(),
                                        "密码设置成功~",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    setPasswordDialog.dismiss()
                                    dialog.dismiss()
                                    // Both the warning dialog and the sheet are dismissed before
                                    // the private album opens with the stored code.
                                    AlbumPrivateActivity.companion.start(mContext, pendingAction)
                                }
                            })
                        builder.show()
                    } else {
                        Toast.makeText(requireActivity(), "两次输入的密码不一致！", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
        setPasswordDialog.show()
    }

    /**
     * oldPassword is the value read from SpUtils when the check sheet was built. A successful
     * change saves and closes the sheet without opening the private album.
     */
    private fun showUpdatePasswordDialog(oldPassword: String) {
        var updatePasswordDialog = BottomSheetDialog(mContext)
        updatePasswordDialog.setDismissWithAnimation(true)
        updatePasswordDialog.setCancelable(false)
        updatePasswordDialog.setCanceledOnTouchOutside(false)
        updatePasswordDialog.setContentView(my.album.library.R.layout.dialog_album_private_update_password)

        val toggleBtn1 = updatePasswordDialog.findViewById<ImageView>(R.id.iv_update_password_op)
        toggleBtn1?.setOnClickListener(UpdatePasswordToggleListener(updatePasswordDialog))

        val toggleBtn2 = updatePasswordDialog.findViewById<ImageView>(R.id.iv_update_password_op1)
        toggleBtn2?.setOnClickListener(UpdatePasswordToggle1Listener(updatePasswordDialog))

        val toggleBtn3 = updatePasswordDialog.findViewById<ImageView>(R.id.iv_update_password_op2)
        toggleBtn3?.setOnClickListener(UpdatePasswordToggle2Listener(updatePasswordDialog))

        val closeBtn = updatePasswordDialog.findViewById<ImageView>(R.id.iv_update_password_close)
        closeBtn?.setOnClickListener(UpdatePasswordCloseListener(updatePasswordDialog))

        val confirmBtn = updatePasswordDialog.findViewById<QMUIAlphaTextView>(R.id.qtv_update_password)
        confirmBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Checks run in order: old password empty, old password wrong, new password empty,
                // new passwords mismatch. Only the first failure is reported.
                val etOldPassword =
                    updatePasswordDialog.findViewById<EditText?>(R.id.et_update_password)?.text.toString()
                val etNewPassword1 =
                    updatePasswordDialog.findViewById<EditText?>(R.id.et_update_password1)?.text.toString()
                if (etOldPassword.isEmpty()) {
                    Toast.makeText(requireActivity(), "请输入旧密码！", Toast.LENGTH_SHORT).show()
                } else if (etOldPassword != oldPassword) {
                    Toast.makeText(requireActivity(), "密码不正确！", Toast.LENGTH_SHORT).show()
                } else if (etNewPassword1.isEmpty()) {
                    Toast.makeText(requireActivity(), "请输入新密码！", Toast.LENGTH_SHORT).show()
                } else {
                    val etNewPassword2 =
                        updatePasswordDialog.findViewById<EditText?>(R.id.et_update_password2)?.text.toString()
                    if (etNewPassword1 == etNewPassword2) {
                        // Overwrites the same key, so any later onFirstShow check uses the new
                        // value.
                        spUtils.putString(passwordKey, etNewPassword1)
                        Toast.makeText(requireActivity(), "密码重置成功~", Toast.LENGTH_SHORT).show()
                        updatePasswordDialog.dismiss()
                    } else {
                        Toast.makeText(requireActivity(), "两次输入的密码不一致！", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
        updatePasswordDialog.show()
    }

    /**
     * Disk scanning happens on the calling thread and only the adapter update is posted to the UI
     * thread, which is what lets onResume call this from a worker thread.
     */
    private fun loadFolders() {
        val folders = mutableListOf<FolderModel>()
        // A blank FolderModel at index 0 is the create tile that onItemClick maps to code 3.
        folders.add(FolderModel())
        // Folders from the main album path come first, followed by those from the extra album
        // path.
        folders += FileUtils.getFolders(App.getContext().getAlbumPath())
        folders += FileUtils.getFolders(App.getContext().getExtraAlbumPath())

        requireActivity().runOnUiThread {
            adapter.setList(folders)

            // 控制用户提示的显示状态
            if (adapter.itemCount > 2) {
                emptyTextView.visibility = View.GONE
                privateAlbumEntry.visibility = View.GONE
            } else {
                emptyTextView.visibility = View.VISIBLE
                privateAlbumEntry.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Reloads on every resume, so albums created or changed elsewhere appear when the user
     * returns.
     */
    override fun onResume() {
        super.onResume()

        // onResume can run before initViews has built the adapter, so this guard skips loading
        // until then.
        if(!this::adapter.isInitialized)
        {
            return
        }

        // Without either storage permission the folders are not read, and the header's permission
        // entry remains the way to ask for access.
        if(!PermissionChecker.isGranted(mContext, "android.permission.MANAGE_EXTERNAL_STORAGE")&&!PermissionChecker.isGranted(mContext, "android.permission.WRITE_EXTERNAL_STORAGE"))
        {
            return
        }

        // A plain thread keeps the directory scan off the main thread. If the fragment has
        // detached by the time requireActivity is called, the IllegalStateException it throws is
        // caught and logged here.
        thread {
            try {

                loadFolders()

            } catch (e: Exception) {
                e.printStackTrace()
                UMCrash.generateCustomLog(e, "onResume-loadData")
            }
        }
    }

    /**
     * Dispatches on the code stored before showAd. Code -1 opens the tapped album and needs
     * selectedFolder to have been assigned.
     */
    override fun onFirstShow() {
        super.onFirstShow()

        when (pendingAction) {

            -1 -> AlbumMyActivity.start(mContext, selectedFolder)

            // Codes 0 and 1 share one flow: an empty stored value means no password yet, so the
            // set dialog opens instead of the check dialog.
            0, 1 -> {
                var password = spUtils.getString(passwordKey, "")
                if (password.isNotEmpty()) {
                    showCheckPasswordDialog(password)
                } else {
                    showSetPasswordDialog()
                }
            }

            // Code 2 reloads folders directly, which updates the empty hint once storage access
            // has been granted.
            2 -> loadFolders()

            3 -> showCreateAlbumDialog()
        }

    }



    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Closes the create-album sheet without creating anything.
     */
    private class CreateAlbumCloseListener(private val createAlbumDialog: BottomSheetDialog) :
        View.OnClickListener {

        override fun onClick(v: View) {
            createAlbumDialog.dismiss()
        }
    }

    /**
     * Each click flips the toggle's selected state. Selected shows the eye-open icon and plain
     * text, unselected shows the closed icon and masked text.
     */
    private class CheckPasswordToggleListener(private val checkPasswordDialog: BottomSheetDialog) :
        View.OnClickListener {

        override fun onClick(v: View) {
            val toggleBtn = checkPasswordDialog.findViewById<ImageView>(R.id.iv_check_password_op)
            // The !! assumes the toggle exists in the layout. The same lookup is repeated for the
            // icon and the text field.
            toggleBtn?.isSelected = !toggleBtn?.isSelected!!
            if (toggleBtn!!.isSelected) {
                checkPasswordDialog.findViewById<ImageView>(R.id.iv_check_password_op)
                    ?.setImageResource(my.album.library.R.mipmap.ic_album_password_show)
                checkPasswordDialog.findViewById<EditText>(R.id.et_check_password)?.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                checkPasswordDialog.findViewById<ImageView>(R.id.iv_check_password_op)
                    ?.setImageResource(my.album.library.R.mipmap.ic_album_password_hide)
                checkPasswordDialog.findViewById<EditText>(R.id.et_check_password)?.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
    }

    /**
     * Closes the check sheet without opening the private album. pendingAction keeps its value
     * until the next tap.
     */
    private class CheckPasswordCloseListener(private val checkPasswordDialog: BottomSheetDialog) :
        View.OnClickListener {

        override fun onClick(v: View) {
            checkPasswordDialog.dismiss()
        }
    }

    /**
     * Same show/hide pattern as the check toggle, applied to the old-password field.
     */
    private class UpdatePasswordToggleListener(private val updatePasswordDialog: BottomSheetDialog) :
        View.OnClickListener {

        override fun onClick(v: View) {
            val updatePasswordToggleBtn = updatePasswordDialog.findViewById<ImageView>(R.id.iv_update_password_op)
            updatePasswordToggleBtn?.isSelected = !updatePasswordToggleBtn?.isSelected!!
            if (updatePasswordToggleBtn!!.isSelected) {
                updatePasswordDialog.findViewById<ImageView>(R.id.iv_update_password_op)
                    ?.setImageResource(my.album.library.R.mipmap.ic_album_password_show)
                updatePasswordDialog.findViewById<EditText>(R.id.et_update_password)?.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                updatePasswordDialog.findViewById<ImageView>(R.id.iv_update_password_op)
                    ?.setImageResource(my.album.library.R.mipmap.ic_album_password_hide)
                updatePasswordDialog.findViewById<EditText>(R.id.et_update_password)?.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
    }

    /**
     * Same pattern, applied to the first new-password field.
     */
    private class UpdatePasswordToggle1Listener(private val updatePasswordDialog: BottomSheetDialog) :
        View.OnClickListener {

        override fun onClick(v: View) {
            val updatePasswordToggleBtn1 = updatePasswordDialog.findViewById<ImageView>(R.id.iv_update_password_op1)
            updatePasswordToggleBtn1?.isSelected = !updatePasswordToggleBtn1?.isSelected!!
            if (updatePasswordToggleBtn1!!.isSelected) {
                updatePasswordDialog.findViewById<ImageView>(R.id.iv_update_password_op1)
                    ?.setImageResource(my.album.library.R.mipmap.ic_album_password_show)
                updatePasswordDialog.findViewById<EditText>(R.id.et_update_password1)?.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                updatePasswordDialog.findViewById<ImageView>(R.id.iv_update_password_op1)
                    ?.setImageResource(my.album.library.R.mipmap.ic_album_password_hide)
                updatePasswordDialog.findViewById<EditText>(R.id.et_update_password1)?.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
    }

    /**
     * Same pattern, applied to the repeated new-password field.
     */
    private class UpdatePasswordToggle2Listener(private val updatePasswordDialog: BottomSheetDialog) :
        View.OnClickListener {

        override fun onClick(v: View) {
            val updatePasswordToggleBtn2 = updatePasswordDialog.findViewById<ImageView>(R.id.iv_update_password_op2)
            updatePasswordToggleBtn2?.isSelected = !updatePasswordToggleBtn2?.isSelected!!
            if (updatePasswordToggleBtn2!!.isSelected) {
                updatePasswordDialog.findViewById<ImageView>(R.id.iv_update_password_op2)
                    ?.setImageResource(my.album.library.R.mipmap.ic_album_password_show)
                updatePasswordDialog.findViewById<EditText>(R.id.et_update_password2)?.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                updatePasswordDialog.findViewById<ImageView>(R.id.iv_update_password_op2)
                    ?.setImageResource(my.album.library.R.mipmap.ic_album_password_hide)
                updatePasswordDialog.findViewById<EditText>(R.id.et_update_password2)?.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
    }

    /**
     * Closes the change sheet without saving, so the stored password stays as it was.
     */
    private class UpdatePasswordCloseListener(private val updatePasswordDialog: BottomSheetDialog) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            updatePasswordDialog.dismiss()
        }
    }

    /**
     * Stateless, so a single object serves every set-password warning. It only dismisses that
     * dialog, and the set-password sheet stays open.
     */
    private object SetPasswordCancelListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Dismisses the delete confirmation. The selection and the delete button stay as they were.
     */
    private object DeleteCancelListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }


    /**
     * Same show/hide pattern, applied to the first set-password field.
     */
    private class SetPasswordToggle1Listener(private val setPasswordDialog: BottomSheetDialog) :
        View.OnClickListener {

        override fun onClick(v: View) {
            val setPasswordToggleBtn1 = setPasswordDialog.findViewById<ImageView>(R.id.iv_set_password_op1)
            setPasswordToggleBtn1?.isSelected = !setPasswordToggleBtn1?.isSelected!!
            if (setPasswordToggleBtn1!!.isSelected) {
                setPasswordDialog.findViewById<ImageView>(R.id.iv_set_password_op1)
                    ?.setImageResource(my.album.library.R.mipmap.ic_album_password_show)
                setPasswordDialog.findViewById<EditText>(R.id.et_set_password1)?.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                setPasswordDialog.findViewById<ImageView>(R.id.iv_set_password_op1)
                    ?.setImageResource(my.album.library.R.mipmap.ic_album_password_hide)
                setPasswordDialog.findViewById<EditText>(R.id.et_set_password1)?.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
    }

    /**
     * Same show/hide pattern, applied to the repeated set-password field.
     */
    private class SetPasswordToggle2Listener(private val setPasswordDialog: BottomSheetDialog) :
        View.OnClickListener {

        override fun onClick(v: View) {
            val setPasswordToggleBtn2 = setPasswordDialog.findViewById<ImageView>(R.id.iv_set_password_op2)
            setPasswordToggleBtn2?.isSelected = !setPasswordToggleBtn2?.isSelected!!
            if (setPasswordToggleBtn2!!.isSelected) {
                setPasswordDialog.findViewById<ImageView>(R.id.iv_set_password_op2)
                    ?.setImageResource(my.album.library.R.mipmap.ic_album_password_show)
                setPasswordDialog.findViewById<EditText>(R.id.et_set_password2)?.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                setPasswordDialog.findViewById<ImageView>(R.id.iv_set_password_op2)
                    ?.setImageResource(my.album.library.R.mipmap.ic_album_password_hide)
                setPasswordDialog.findViewById<EditText>(R.id.et_set_password2)?.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
    }

    /**
     * Closes the set-password sheet. Nothing is stored, so the next private-album tap opens the
     * set dialog again.
     */
    private class SetPasswordCloseListener(private val setPasswordDialog: BottomSheetDialog) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            setPasswordDialog.dismiss()
        }
    }

    /**
     * Dismisses the permission rationale without requesting anything, so the ad path does not
     * start.
     */
    private object PermissionCancelListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }
}
