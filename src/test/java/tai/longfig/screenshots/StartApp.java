/*
 * Launches MainActivity with a launcher intent on a 411x891dp xxhdpi screen. It draws the whole
 * window into target/start/main.png. It writes each visible non-empty text to
 * target/start/texts.txt, one per line, and prints the same list.
 */
package tai.longfig.screenshots;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: launches MainActivity as the launcher would and leaves
 * target/start/main.png and target/start/texts.txt (the texts shown).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    /**
     * Walks the tree depth-first, parent before children. A view that is not VISIBLE is skipped
     * along with everything under it. Text is read from TextView or QMUIQQFaceView and kept only
     * if non-empty and partly on screen, per getGlobalVisibleRect.
     */
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        CharSequence text = v instanceof TextView ? ((TextView) v).getText()
                : v instanceof com.qmuiteam.qmui.qqface.QMUIQQFaceView ? ((com.qmuiteam.qmui.qqface.QMUIQQFaceView) v).getText() : null;
        if (text != null && text.length() > 0 && v.getGlobalVisibleRect(new android.graphics.Rect())) out.add(text.toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        // visible() attaches and lays out the window, so the decor view gets the nonzero size
        // createBitmap needs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream os = new FileOutputStream(new File(dir, "main.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        // UTF-8 keeps the Chinese texts intact in the file.
        try (PrintWriter w = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
            for (String t : shown) w.println(t);
        }
        System.out.println("Texts shown: " + shown);
    }
}
