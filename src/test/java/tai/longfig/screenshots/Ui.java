package tai.longfig.screenshots;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Drives the app as a person would: tabs, taps, dialogs, and waiting for its worker threads. */
final class Ui {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the app's work runs on threads too. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
        fail("condition not met in time");
    }

    /** Becomes true once the adapter is given a whole new list. */
    static BooleanSupplier reloaded(RecyclerView.Adapter<?> adapter) {
        boolean[] changed = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        return () -> changed[0];
    }

    /** Sets all-files access, which Robolectric allows by default. */
    static void storage(boolean allowed) {
        AppOpsManager ops = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode("android:manage_external_storage", Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** FileProvider keeps its roots in a static map, which outlives each test's storage folder. */
    static void resetFileProvider() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens tab i of the main screen and gives its fragment. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainActivity activity, int i) {
        ViewGroup tabs = activity.findViewById(R.id.tab_bar);
        tabs.getChildAt(i).performClick();
        idle();
        return (T) activity.getSupportFragmentManager().getFragments().get(i);
    }

    /** Taps the view showing this text under root, or its nearest clickable holder. */
    static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) fail("no view shows " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button with this text in the latest dialog. */
    static void clickInDialog(String text) {
        click(dialog().getWindow().getDecorView(), text);
    }

    static void clickItem(RecyclerView recycler, int adapterPosition) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        recycler.findViewHolderForAdapterPosition(adapterPosition).itemView.performClick();
        idle();
    }

    static ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.pager);
    }

    /** Writes a w x h PNG of one colour; with size bytes of padding it is larger. */
    static File image(File file, int w, int h, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream os = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file;
    }

    static File image(String dir, String name) throws Exception {
        return image(new File(dir, name), 40, 30, Color.RED);
    }
}
