/*
 * Shows a private album screen with a picture page and a video page in a pager that can't be
 * swiped, switched by two tab buttons, and drives the fragments by posting EventBus RefshEvent
 * codes instead of calling them. The top bar has a normal state (back and more buttons) and a
 * selection state (select-all and cancel); updateTopBarForSelection enters the second and
 * refreshTopBar returns to the first. The more button opens a popup whose items post their actions
 * after a 200 ms delay and record sortMode, which marks the current sort choice the next time the
 * menu is built. tabIndex, set by the tab buttons, decides which fragment's item count is checked
 * before selection starts, and Companion.start launches the screen with a Type extra that picks
 * the first page and the title.
 */
package tai.longfig.screenshots.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import tai.longfig.screenshots.R;
import tai.longfig.screenshots.ad.AdActivity;
import tai.longfig.screenshots.adapter.FragmentAdapter;
import tai.longfig.screenshots.base.BaseFragment;
import tai.longfig.screenshots.entity.RefshEvent;
import tai.longfig.screenshots.fragment.PicFragment;
import tai.longfig.screenshots.fragment.VedioFragment;

public final class AlbumPrivateActivity extends AdActivity {
    /**
     * Holds start(), reached as AlbumPrivateActivity.companion.
     */
    public static final Companion companion = new Companion();
    /**
     * Created lazily by findCachedViewById; maps a view id to the view found for it.
     */
    private HashMap<Integer, View> viewCache;
    private PicFragment picFragment;
    /**
     * Values 1 to 4, one per sort item in the menu; starts at 1, so the first menu opened marks
     * the time_desc item.
     */
    private int sortMode = 1;
    /**
     * 0 while the picture tab is active and 1 for the video tab; set only by the tab buttons'
     * click handlers.
     */
    private int tabIndex;
    private VedioFragment videoFragment;

    /**
     * Leaves selection mode: posts code 2, clears both sides of the bar, then adds the back and
     * more buttons again.
     */
    public final void refreshTopBar() {
        EventBus.getDefault().post(new RefshEvent(2));
        ((QMUITopBarLayout) findCachedViewById(R.id.topBar)).removeAllLeftViews();
        ((QMUITopBarLayout) findCachedViewById(R.id.topBar)).removeAllRightViews();
        // Must come after the removals, or the normal buttons are removed again.
        setupTopBarActions();
    }

    /**
     * Puts the picture fragment at index 0 and the video fragment at index 1, the same indices
     * that tabIndex and the tab buttons use. Both fields must be assigned first, as init does;
     * otherwise a Kotlin uninitialized-property exception is thrown.
     */
    private final void setupPager() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        PicFragment pic = this.picFragment;
        if (pic != null) {
            fragments.add(pic);
            VedioFragment video = this.videoFragment;
            if (video != null) {
                fragments.add(video);
                QMUIViewPager pager = (QMUIViewPager) findCachedViewById(R.id.pager);
                pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
                // With a limit of 2, neither page is torn down while the other is shown.
                pager.setOffscreenPageLimit(fragments.size());
                // Pages then change only through setCurrentItem, called by the tab buttons and by
                // init.
                pager.setSwipeable(false);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("vediofragment");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("picfragment");
        throw null;
    }

    /**
     * Enters selection mode for the current tab. If the shown fragment reports exactly one item,
     * only a tip appears and the bar is left unchanged. A tabIndex other than 0 or 1 skips the
     * check.
     */
    private final void updateTopBarForSelection() {
        int tab = this.tabIndex;
        if (tab == 0) {
            PicFragment pic = this.picFragment;
            if (pic == null) {
                Intrinsics.throwUninitializedPropertyAccessException("picfragment");
                throw null;
            } else if (pic.getItemCount() == 1) {
                showTip((QMUITopBarLayout) findCachedViewById(R.id.topBar), "暂无可选择图片");
                return;
            }
        } else if (tab == 1 ) {
            VedioFragment video = this.videoFragment;
            if (video != null) {
                if (video.getItemCount() == 1) {
                    showTip((QMUITopBarLayout) findCachedViewById(R.id.topBar), "暂无可选择视频");
                    return;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("vediofragment");
                throw null;
            }
        }
        // Code 0 is posted before the bar is rebuilt; the cancel button added below goes back
        // through refreshTopBar.
        EventBus.getDefault().post(new RefshEvent(0));
        ((QMUITopBarLayout) findCachedViewById(R.id.topBar)).removeAllLeftViews();
        ((QMUITopBarLayout) findCachedViewById(R.id.topBar)).removeAllRightViews();
        Button selectAllButton = ((QMUITopBarLayout) findCachedViewById(R.id.topBar)).addLeftTextButton("全选", my.album.library.R.id.top_bar_left_text);
        selectAllButton.setTextColor(ContextCompat.getColorStateList(this.mContext, my.album.library.R.color.topbar_btn_color_light));
        selectAllButton.setOnClickListener(SelectAllClickListener.INSTANCE);
        ((QMUITopBarLayout) findCachedViewById(R.id.topBar)).addRightTextButton("取消", my.album.library.R.id.top_bar_right_text).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AlbumPrivateActivity.this.refreshTopBar();
            }
        });
    }

    /**
     * Builds a new popup on every call: 140 dp wide with 12 dp corners, anchored to the more
     * button. Each item dismisses the popup first and then posts its action on the anchor 200 ms
     * later. The four sort items also store sortMode, which this method reads the next time the
     * menu is built to show a single check mark.
     */
    @SuppressLint("InflateParams")
    private final void showMoreMenu(View anchor) {
        View menuView = LayoutInflater.from(this.mContext).inflate(my.album.library.R.layout.menu_album_more, null);
        QMUIPopup popup = QMUIPopups.popup(this.mContext, QMUIDisplayHelper.dp2px(this.mContext, 140));
        popup.edgeProtection(0);
        popup.offsetX(0);
        popup.arrow(false);
        popup.preferredDirection(1);
        popup.view(menuView);
        popup.skinManager(QMUISkinManager.defaultInstance(this.mContext));
        popup.radius(QMUIDisplayHelper.dp2px(this.mContext, 12));
        popup.offsetYIfBottom(-QMUIDisplayHelper.dp2px(this.mContext, 10));
        popup.animStyle(3);
        ((TextView) menuView.findViewById(R.id.tv_menu_select)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                popup.dismiss();
                // The selection bar is set up only after the delay, once the popup is gone.
                anchor.postDelayed(new Runnable() {
                    public final void run() {
                        AlbumPrivateActivity.this.updateTopBarForSelection();
                    }
                }, 200);
            }
        });
        ((TextView) menuView.findViewById(R.id.tv_menu_add)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                popup.dismiss();
                anchor.postDelayed(AddMediaRunnable.INSTANCE, 200);
            }
        });
        ((TextView) menuView.findViewById(R.id.tv_menu_time_desc)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                popup.dismiss();
                anchor.postDelayed(SortNewestFirstRunnable.INSTANCE, 200);
                // Stored at click time, while the event itself goes out 200 ms later.
                sortMode = 1;
            }
        });
        ((TextView) menuView.findViewById(R.id.tv_menu_time_asc)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                popup.dismiss();
                anchor.postDelayed(SortOldestFirstRunnable.INSTANCE, 200);
                sortMode = 2;
            }
        });
        ((TextView) menuView.findViewById(R.id.tv_menu_size_desc)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                popup.dismiss();
                anchor.postDelayed(SortSmallestFirstRunnable.INSTANCE, 200);
                sortMode = 3;
            }
        });
        ((TextView) menuView.findViewById(R.id.tv_menu_size_asc)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                popup.dismiss();
                anchor.postDelayed(new Runnable() {
                    public final void run() {
                        EventBus.getDefault().post(new RefshEvent(6));
                        // This item stores its mode inside the delayed runnable, so sortMode
                        // changes 200 ms after the click.
                        AlbumPrivateActivity.this.sortMode = 4;
                    }
                }, 200);
            }
        });
        // All four marks are hidden so that at most one is visible afterwards.
        menuView.findViewById(R.id.iv_menu_time_desc).setVisibility(View.GONE);
        menuView.findViewById(R.id.iv_menu_time_asc).setVisibility(View.GONE);
        menuView.findViewById(R.id.iv_menu_size_desc).setVisibility(View.GONE);
        menuView.findViewById(R.id.iv_menu_size_asc).setVisibility(View.GONE);
        // Show the indicator of the current sort mode
        int mode = this.sortMode;
        // Example: sortMode 3 fails the first two checks and shows iv_menu_size_desc; a value
        // outside 1 to 4 leaves every mark hidden.
        if (mode != 1) {
            if (mode != 2) {
                if (mode != 3) {
                    if (mode == 4) {
                        menuView.findViewById(R.id.iv_menu_size_asc).setVisibility(View.VISIBLE);
                    }
                } else {
                    menuView.findViewById(R.id.iv_menu_size_desc).setVisibility(View.VISIBLE);
                }
            } else {
                menuView.findViewById(R.id.iv_menu_time_asc).setVisibility(View.VISIBLE);
            }
        } else {
            menuView.findViewById(R.id.iv_menu_time_desc).setVisibility(View.VISIBLE);
        }
        popup.show(anchor);
    }

    /**
     * Adds the normal-state buttons: back finishes the activity, and more opens showMoreMenu
     * anchored to the clicked button. It only adds views, so callers clear the bar first when
     * needed.
     */
    private final void setupTopBarActions() {
        ((QMUITopBarLayout) findCachedViewById(R.id.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AlbumPrivateActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedViewById(R.id.topBar)).addRightImageButton(my.album.library.R.mipmap.ic_album_more, my.album.library.R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AlbumPrivateActivity.this.showMoreMenu(view);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return my.album.library.R.layout.activity_album_private;
    }

    /**
     * Looks a view up once and then serves it from the cache. A null result is stored as well, but
     * since get then returns null, the lookup runs again on the next call.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }

    /**
     * Order matters: the fragments must exist before setupPager, and the tab listeners must be set
     * before the final performClick runs one of them.
     */
    @Override
    protected void init() {
        setupTopBarActions();
        this.picFragment = new PicFragment();
        this.videoFragment = new VedioFragment();
        setupPager();
        ((QMUIAlphaImageButton) findCachedViewById(R.id.pictabBtn)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                QMUIViewPager pager = (QMUIViewPager) AlbumPrivateActivity.this.findCachedViewById(R.id.pager);
                pager.setCurrentItem(0);
                AlbumPrivateActivity.this.tabIndex = 0;
                ((QMUIAlphaImageButton) AlbumPrivateActivity.this.findCachedViewById(R.id.pictabBtn)).setImageResource(my.album.library.R.mipmap.pic_sel);
                ((QMUIAlphaImageButton) AlbumPrivateActivity.this.findCachedViewById(R.id.vediotabBtn)).setImageResource(my.album.library.R.mipmap.vedio_nor);
            }
        });
        ((QMUIAlphaImageButton) findCachedViewById(R.id.vediotabBtn)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                QMUIViewPager pager = (QMUIViewPager) AlbumPrivateActivity.this.findCachedViewById(R.id.pager);
                pager.setCurrentItem(1);
                AlbumPrivateActivity.this.tabIndex = 1;
                ((QMUIAlphaImageButton) AlbumPrivateActivity.this.findCachedViewById(R.id.pictabBtn)).setImageResource(my.album.library.R.mipmap.pic_nor);
                ((QMUIAlphaImageButton) AlbumPrivateActivity.this.findCachedViewById(R.id.vediotabBtn)).setImageResource(my.album.library.R.mipmap.vedio_sel);
            }
        });
        // A missing extra gives -1; any value other than 0 gets the video title and the video tab
        // below.
        int type = getIntent().getIntExtra("Type", -1);
        ((QMUITopBarLayout) findCachedViewById(R.id.topBar)).setTitle(type == 0 ? "私密相册" : "私密视频");
        QMUIViewPager pager = (QMUIViewPager) findCachedViewById(R.id.pager);
        // Example: Type 1 shows page 1, then the click on the video tab sets tabIndex to 1 and
        // swaps the two tab icons.
        pager.setCurrentItem(type);
        // The tab of the page on show, so that selection and sorting follow it.
        findCachedViewById(type == 0 ? R.id.pictabBtn : R.id.vediotabBtn).performClick();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A null context starts nothing; type is passed as the "Type" extra that init reads.
         */
        public final void start(Context context, int type) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, AlbumPrivateActivity.class, new Pair[]{TuplesKt.to("Type", type)});
            }
        }
    }
}
