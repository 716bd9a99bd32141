/*
 * Base fragment: onAttach stores the context and host activity, and onCreateView inflates
 * getLayoutId() without attaching it. onViewCreated then binds the views before calling initData()
 * and then initViews(). Subclasses override those hooks, plus loadIfPermitted() for reloading when
 * shown again and launchPicker() for what follows the storage check.
 */
package tai.longfig.screenshots.base;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import butterknife.ButterKnife;
import lib.permission.util.PermissionChecker;
import tai.longfig.screenshots.util.PermissionHelper;

/**
 * Inflates getLayoutId(), binds the views, then runs initData() and initViews(). A page that is
 * shown again runs loadIfPermitted().
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    /**
     * Set in onAttach, so they are usable from onCreateView onward.
     */
    protected FragmentActivity mActivity;
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void loadIfPermitted() {
    }

    /** Opens the picker once storage may be read, asking for it first. */
    protected void requestPicker() {
        if (PermissionChecker.isGranted(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            launchPicker();
        } else {
            // launchPicker is passed as the callback for the permission request.
            PermissionHelper.requestPermission(mActivity, this::launchPicker, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        }
    }

    protected void launchPicker() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // requireActivity cannot fail here because the fragment is attached by now.
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to container; the fragment manager adds the view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding first lets initData and initViews use the bound fields.
        ButterKnife.bind(this, view);
        initData();
        initViews();
    }

    /** A page that comes on show again loads its content anew. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the fragment has views. isResumed limits reloads
        // to a fragment that is already running, so the first showing is not handled here.
        if (isVisibleToUser && isResumed()) {
            loadIfPermitted();
        }
    }

    protected void showLoading(String msg) {
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(mContext).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg).create();
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void showTip(View anchor, String msg) {
        // The anchor is not used.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
