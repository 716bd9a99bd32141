package tai.longfig.screenshots.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.e.h_2;
import com.qmuiteam.qmui.g.f_2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.popup.d_2;

import f.d0.d.g_2;
import f.d0.d.l;
import f.m;
import f.r;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import tai.longfig.screenshots.R;
import tai.longfig.screenshots.ad.AdActivity;
import tai.longfig.screenshots.adapter.FragmentAdapter;
import tai.longfig.screenshots.base.BaseFragment;
import tai.longfig.screenshots.entity.RefshEvent;
import tai.longfig.screenshots.fragment.PicFragment;
import tai.longfig.screenshots.fragment.VedioFragment;

/**
 * Private album screen with a picture page and a video page. The more menu and the top-bar buttons
 * post RefshEvent codes: 0, 1, 2 and 6 from this class, and 3, 4, 5 and 7 from the menu runnables,
 * so codes must stay distinct.
 */
public final class AlbumPrivateActivity extends AdActivity {
    public static final Companion companion = new Companion(null);
    private HashMap _$_findViewCache;
    private PicFragment picFragment;
    /**
     * Starts at 1, so the time-descending mark shows the first time the menu opens.
     */
    private int sortMode = 1;
    /**
     * Only the tab buttons change this, not the pager itself, so it stays in step with the page
     * only while swiping is off.
     */
    private int tabIndex;
    private VedioFragment videoFragment;

    /**
     * Leaves selection mode: posts code 2, calls p() and q(), then adds the back and more buttons
     * again.
     */
    private final void refreshTopBar() {
        EventBus.getDefault().l(new RefshEvent(2));
        ((QMUITopBarLayout) _$_findCachedViewById(R.id.topBar)).p();
        ((QMUITopBarLayout) _$_findCachedViewById(R.id.topBar)).q();
        // Must come after p() and q(), or the normal buttons are not added back.
        setupTopBarActions();
    }

    /**
     * Order matters: the picture page is index 0 and the video page is index 1, which the tab
     * buttons and the "Type" extra rely on. If either fragment is still null, this throws instead
     * of building the pager.
     */
    private final void setupPager() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        PicFragment pic = this.picFragment;
        if (pic != null) {
            fragments.add(pic);
            VedioFragment video = this.videoFragment;
            if (video != null) {
                fragments.add(video);
                QMUIViewPager pager = (QMUIViewPager) _$_findCachedViewById(R.id.pager);
                l.d(pager, "pager");
                pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
                QMUIViewPager offscreenPager = (QMUIViewPager) _$_findCachedViewById(R.id.pager);
                l.d(offscreenPager, "pager");
                // A limit of 2 keeps both pages alive while the other tab shows. Swiping is turned
                // off below so that tabIndex cannot fall out of step with the visible page.
                offscreenPager.setOffscreenPageLimit(fragments.size());
                ((QMUIViewPager) _$_findCachedViewById(R.id.pager)).setSwipeable(false);
                return;
            }
            // Throwing null here raises a NullPointerException.
            l.t("vediofragment");
            throw null;
        }
        l.t("picfragment");
        throw null;
    }

    /**
     * Enters multi-select mode for the current tab. A count of exactly 1 is taken as nothing to
     * select: a warning shows and the bar is left as it was.
     */
    private final void updateTopBarForSelection() {
        int tab = this.tabIndex;
        if (tab == 0) {
            PicFragment pic = this.picFragment;
            if (pic == null) {
                l.t("picfragment");
                throw null;
            } else if (pic.getItemCount() == 1) {
                showWarning((QMUITopBarLayout) _$_findCachedViewById(R.id.topBar), "暂无可选择图片");
                return;
            }
        } else if (tab == 1 ) {
            VedioFragment video = this.videoFragment;
            if (video != null) {
                if (video.getVideoCount() == 1) {
                    showWarning((QMUITopBarLayout) _$_findCachedViewById(R.id.topBar), "暂无可选择视频");
                    return;
                }
            } else {
                l.t("vediofragment");
                throw null;
            }
        }
        // Code 0 goes out before the bar is rebuilt with the select-all and cancel buttons.
        EventBus.getDefault().l(new RefshEvent(0));
        ((QMUITopBarLayout) _$_findCachedViewById(R.id.topBar)).p();
        ((QMUITopBarLayout) _$_findCachedViewById(R.id.topBar)).q();
        Button selectAllButton = ((QMUITopBarLayout) _$_findCachedViewById(R.id.topBar)).l("全选", my.album.library.R.id.top_bar_left_text);
        selectAllButton.setTextColor(ContextCompat.getColorStateList(this.context, my.album.library.R.color.topbar_btn_color_light));
        // Select-all only posts code 1. Cancel goes back through refreshTopBar.
        selectAllButton.setOnClickListener(PostRefreshOneClickListener.INSTANCE);
        ((QMUITopBarLayout) _$_findCachedViewById(R.id.topBar)).o("取消", my.album.library.R.id.top_bar_right_text).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AlbumPrivateActivity.this.refreshTopBar();
            }
        });
    }

    /**
     * Builds and shows the more menu under the given anchor. Each item closes the popup first and
     * runs its action 200 ms later on the anchor's thread.
     */
    @SuppressLint("InflateParams")
    private final void showMoreMenu(View anchor) {
        View inflate = LayoutInflater.from(this.context).inflate(my.album.library.R.layout.menu_album_more, null);
        Context menuContext = this.context;
        com.qmuiteam.qmui.widget.popup.c popup = d_2.a(menuContext, f_2.a(menuContext, 140));
        popup.G(0);
        popup.F(0);
        popup.E(false);
        popup.N(1);
        popup.T(inflate);
        popup.j(h_2.h(this.context));
        popup.K(f_2.a(this.context, 12));
        popup.M(-f_2.a(this.context, 10));
        popup.D(3);
        l.d(inflate, "view");
        ((TextView) inflate.findViewById(R.id.tv_select_multi)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                popup.b();
                anchor.postDelayed(new Runnable() {
                    public final void run() {
                        AlbumPrivateActivity.this.updateTopBarForSelection();
                    }
                }, 200);
            }
        });
        ((TextView) inflate.findViewById(R.id.tv_new_album)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                popup.b();
                anchor.postDelayed(MenuSevenRunnable.INSTANCE, 200);
            }
        });
        ((TextView) inflate.findViewById(R.id.tv_move_out)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                popup.b();
                anchor.postDelayed(MenuThreeRunnable.INSTANCE, 200);
            }
        });
        ((TextView) inflate.findViewById(R.id.tv_copy)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                popup.b();
                anchor.postDelayed(MenuFourRunnable.INSTANCE, 200);
            }
        });
        ((TextView) inflate.findViewById(R.id.tv_move)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                popup.b();
                anchor.postDelayed(MenuFiveRunnable.INSTANCE, 200);
            }
        });
        ((TextView) inflate.findViewById(R.id.tv_sort)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                popup.b();
                anchor.postDelayed(new Runnable() {
                    public final void run() {
                        EventBus.getDefault().l(new RefshEvent(6));
                        // The sort mode stored here is taken from tabIndex.
                        AlbumPrivateActivity.this.sortMode = AlbumPrivateActivity.this.tabIndex;
                    }
                }, 200);
            }
        });
        // All four marks are hidden (8 is View.GONE) so that at most one is visible afterwards.
        ImageView timeDescIcon = (ImageView) inflate.findViewById(R.id.iv_menu_time_desc);
        l.d(timeDescIcon, "view.iv_menu_time_desc");
        timeDescIcon.setVisibility(8);
        ImageView timeAscIcon = (ImageView) inflate.findViewById(R.id.iv_menu_time_asc);
        l.d(timeAscIcon, "view.iv_menu_time_asc");
        timeAscIcon.setVisibility(8);
        ImageView sizeDescIcon = (ImageView) inflate.findViewById(R.id.iv_menu_size_desc);
        l.d(sizeDescIcon, "view.iv_menu_size_desc");
        sizeDescIcon.setVisibility(8);
        ImageView sizeAscIcon = (ImageView) inflate.findViewById(R.id.iv_menu_size_asc);
        l.d(sizeAscIcon, "view.iv_menu_size_asc");
        sizeAscIcon.setVisibility(8);
        // Show the indicator of the current sort mode
        int mode = this.sortMode;
        // Mode 1 shows time-descending, 2 time-ascending, 3 size-descending, 4 size-ascending. Any
        // other value shows no mark.
        if (mode != 1) {
            if (mode != 2) {
                if (mode != 3) {
                    if (mode == 4) {
                        ImageView selectedIcon = (ImageView) inflate.findViewById(R.id.iv_menu_size_asc);
                        l.d(selectedIcon, "view.iv_menu_size_asc");
                        selectedIcon.setVisibility(0);
                    }
                } else {
                    ImageView selectedIcon = (ImageView) inflate.findViewById(R.id.iv_menu_size_desc);
                    l.d(selectedIcon, "view.iv_menu_size_desc");
                    selectedIcon.setVisibility(0);
                }
            } else {
                ImageView selectedIcon = (ImageView) inflate.findViewById(R.id.iv_menu_time_asc);
                l.d(selectedIcon, "view.iv_menu_time_asc");
                selectedIcon.setVisibility(0);
            }
        } else {
            ImageView selectedIcon = (ImageView) inflate.findViewById(R.id.iv_menu_time_desc);
            l.d(selectedIcon, "view.iv_menu_time_desc");
            selectedIcon.setVisibility(0);
        }
        popup.U(anchor);
    }

    private final void setupTopBarActions() {
        ((QMUITopBarLayout) _$_findCachedViewById(R.id.topBar)).i().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AlbumPrivateActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) _$_findCachedViewById(R.id.topBar)).n(my.album.library.R.mipmap.ic_album_more, my.album.library.R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                AlbumPrivateActivity activity = AlbumPrivateActivity.this;
                l.d(view, "it");
                activity.showMoreMenu(view);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return my.album.library.R.layout.activity_album_private;
    }

    /**
     * Caches views by id. A missing id stores null, which reads back as a miss, so it is looked up
     * again on every call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    protected void init() {
        // The bar buttons go in before the pager, whose fragments are created just below.
        setupTopBarActions();
        this.picFragment = new PicFragment();
        this.videoFragment = new VedioFragment();
        setupPager();
        ((QMUIAlphaImageButton) _$_findCachedViewById(R.id.pictabBtn)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                QMUIViewPager pager = (QMUIViewPager) AlbumPrivateActivity.this._$_findCachedViewById(R.id.pager);
                l.d(pager, "pager");
                pager.setCurrentItem(0);
                // tabIndex is set together with the page so that the selection and sort logic
                // follows the visible tab.
                AlbumPrivateActivity.this.tabIndex = 0;
                ((QMUIAlphaImageButton) AlbumPrivateActivity.this._$_findCachedViewById(R.id.pictabBtn)).setImageResource(my.album.library.R.mipmap.pic_sel);
                ((QMUIAlphaImageButton) AlbumPrivateActivity.this._$_findCachedViewById(R.id.vediotabBtn)).setImageResource(my.album.library.R.mipmap.vedio_nor);
            }
        });
        ((QMUIAlphaImageButton) _$_findCachedViewById(R.id.vediotabBtn)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                QMUIViewPager pager = (QMUIViewPager) AlbumPrivateActivity.this._$_findCachedViewById(R.id.pager);
                l.d(pager, "pager");
                pager.setCurrentItem(1);
                AlbumPrivateActivity.this.tabIndex = 1;
                ((QMUIAlphaImageButton) AlbumPrivateActivity.this._$_findCachedViewById(R.id.pictabBtn)).setImageResource(my.album.library.R.mipmap.pic_nor);
                ((QMUIAlphaImageButton) AlbumPrivateActivity.this._$_findCachedViewById(R.id.vediotabBtn)).setImageResource(my.album.library.R.mipmap.vedio_sel);
            }
        });
        // With a "Type" of 0 the picture title is used. Any other value, including the
        // missing-extra default of -1, gets the video title.
        int intExtra = getIntent().getIntExtra("Type", -1);
        ((QMUITopBarLayout) _$_findCachedViewById(R.id.topBar)).s(intExtra == 0 ? "私密相册" : "私密视频");
        QMUIViewPager pager = (QMUIViewPager) _$_findCachedViewById(R.id.pager);
        l.d(pager, "pager");
        pager.setCurrentItem(intExtra);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        /**
         * A null context does nothing. The type is passed as the "Type" extra read in init().
         */
        public final void start(Context context, int type) {
            if (context != null) {
                org.jetbrains.anko.b.a.c(context, AlbumPrivateActivity.class, new m[]{r.a("Type", Integer.valueOf(type))});
            }
        }
    }
}
