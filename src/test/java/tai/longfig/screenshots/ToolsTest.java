/*
 * Tests the calculator, flashlight and article screens reached from tab 0 of the main screen.
 * fromTools taps a button and returns the started intent, and some tests build the activity
 * without it. The calculator is driven key by key through press. The flashlight uses a camera
 * registered on the shadow camera service. The articles come from a local HTTP server whose
 * address is stored in the web screen's settings before the list opens.
 */
package tai.longfig.screenshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import tai.longfig.screenshots.activity.ArticleDetailActivity;
import tai.longfig.screenshots.activity.CalculatorActivity;
import tai.longfig.screenshots.activity.FlashlightActivity;
import tai.longfig.screenshots.activity.WebActivity;

/** The tools: calculator, flashlight and articles. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Builds a fresh main activity on every call.
     */
    private static Intent fromTools(int button) {
        MainActivity main = Ui.main();
        Ui.tab(main, 0).requireView().findViewById(button).performClick();
        Ui.idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Character i of KEYS names the button at IDS[i]: 'D' is index 18 (button_del), '=' is 19 and
     * 'C' is 20 (button_ac). A character not in KEYS gives index -1, which makes the array lookup
     * throw.
     */
    private static final String KEYS = "0123456789.+-*/%()D=C";
    private static final int[] IDS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5,
            R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9, R.id.button_dot, R.id.button_add, R.id.button_minus,
            R.id.button_mult, R.id.button_divide, R.id.button_modulus, R.id.button_left, R.id.button_right, R.id.button_del,
            R.id.button_result, R.id.button_ac};

    /** Presses the keys (D delete, C AC) and gives the result line. */
    private static String press(CalculatorActivity calc, String keys) {
        // Returns the result line as it reads after the last key, which can be empty.
        for (char k : keys.toCharArray()) calc.findViewById(IDS[KEYS.indexOf(k)]).performClick();
        return ((TextView) calc.findViewById(R.id.result_view)).getText().toString();
    }

    /**
     * 2+3*4 gives 14, multiplication first, and history item 0 keeps the whole line. *2= then
     * continues from 14 to give 28.
     */
    @Test
    public void calculatorComputesAndKeepsHistory() {
        CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class, fromTools(R.id.qib8)).setup().get();
        assertEquals("14", press(calc, "2+3*4="));
        RecyclerView history = calc.findViewById(R.id.recycler_view);
        assertEquals("2+3*4=14", ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) history.getAdapter()).getItem(0));
        assertEquals("28", press(calc, "*2="));
    }

    @Test
    public void calculatorRules() {
        CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // Each case pins a rule. Brackets nest, and an unclosed one is closed at the end. A number
        // before a bracket multiplies it. Unary minus works. Decimals are exact, so 0.1+0.2 is
        // 0.3, and are cut at 20 places. A zero divisor for / or % gives its own message, and
        // unmatched or empty brackets give an error. D removes the last key, so 12D3+1 is 13+1 =
        // 14. Leading zeros drop, so 0.D5 is 5. A trailing operator is ignored.
        String[][] cases = {
                {"1+2*3*4=", "25"}, {"2-(3*4+5)*2=", "-32"}, {"(1+2)*(3+4)=", "21"}, {"2*(3+4=", "14"},
                {"2(3)=", "6"}, {"5*-2=", "-10"}, {"-3+1=", "-2"}, {"10/4=", "2.5"}, {"1/3=", "0.33333333333333333333"},
                {"0.1+0.2=", "0.3"}, {"7%3=", "1"}, {"7/0=", "不能除以零"}, {"7%0=", "不能取模零"}, {"1+2)=", "出错"},
                {"()=", "出错"}, {"12D3+1=", "14"}, {"0.D5=", "5"}, {"007=", "7"}, {"6+=", "6"}, {"6*=", "6"},
                {"5/0.0=", "不能除以零"}, {"5%0.0=", "不能取模零"}, {"0.0/5=", "0"}, {"10.D5=", "105"},
        };
        for (String[] c : cases) {
            // AC before each case keeps an earlier result from carrying over.
            press(calc, "C");
            assertEquals(c[0], c[1], press(calc, c[0]));
        }
        press(calc, "C");
        // Without AC, a leading operator continues from the last result: 2-3 is -1, then -2 makes
        // -3.
        assertEquals("-1", press(calc, "2-3="));
        assertEquals("-3", press(calc, "-2="));
        // 0.00001*0.000001 is 1e-11, shown in plain decimals. Adding 1 then keeps all eleven
        // places.
        assertEquals("0.00000000001", press(calc, "0.00001*0.000001="));
        assertEquals("1.00000000001", press(calc, "+1="));
        // After a division-by-zero message, + does not continue from it, and the result line stays
        // empty.
        press(calc, "7/0=");
        assertEquals("", press(calc, "+"));
    }

    /**
     * Camera "0" with a flash is registered before setup. Checking the switch turns its torch on
     * and the label to on, and unchecking turns both off.
     */
    @Test
    public void flashlightTurnsTheTorchOnAndOff() throws Exception {
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        FlashlightActivity activity = Robolectric.buildActivity(FlashlightActivity.class, fromTools(R.id.qib7)).setup().get();
        SwitchCompat toggle = activity.findViewById(R.id.sw_flash);
        toggle.setChecked(true);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals("已开启", ((TextView) activity.findViewById(R.id.tv_state)).getText().toString());
        toggle.setChecked(false);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals("已关闭", ((TextView) activity.findViewById(R.id.tv_state)).getText().toString());
    }

    /**
     * With no camera registered, setup shows the no-flash message and disables the switch.
     */
    @Test
    public void flashlightWithoutFlashSaysSo() {
        FlashlightActivity activity = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
        assertEquals("该设备没有闪光灯", ((TextView) activity.findViewById(R.id.tv_state)).getText().toString());
        assertFalse(activity.findViewById(R.id.sw_flash).isEnabled());
    }

    /**
     * Holds a content div with a paragraph, a styled image, a link and a reply-only block, plus
     * one div outside it.
     */
    private static final String PAGE = "<html><body><div class='single-content'><p>好照片</p>"
            + "<img src='a.png' style='width:10px'><a href='http://localhost/x'>链接</a><div class='reply-read'>回复可见</div></div>"
            + "<div>其他</div></body></html>";

    @Test
    public void articlesFetchAndCleanThePageFromTheSetBaseAddress() throws Exception {
        // Port 0 lets the system pick a free port. It is read back through getAddress to build the
        // base address stored in preferences.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/articles/good-photos.html", ex -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences(WebActivity.SETTINGS, Context.MODE_PRIVATE).edit()
                    .putString(WebActivity.BASE_URL, "http://localhost:" + server.getAddress().getPort() + "/articles/").commit();
            WebActivity list = Robolectric.buildActivity(WebActivity.class, fromTools(R.id.qib_start)).setup().get();
            Ui.clickItem(list.findViewById(R.id.recycler_view), 0);
            Intent open = shadowOf(list).getNextStartedActivity();
            ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, open).setup().get();
            WebView web = detail.findViewById(R.id.webView);
            // The page is fetched off the main thread, so waitFor polls until the WebView receives
            // data.
            Ui.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
            // The cleaned HTML keeps the paragraph and sets images to full width. It drops every
            // href, the reply block, the outside div and all inline styles.
            assertTrue(html.contains("好照片") && html.contains("width=\"100%\""));
            assertFalse(html.contains("href") || html.contains("回复可见") || html.contains("其他") || html.contains("style"));

            // No handler serves /none.html, so the fetch fails and must end in the load-failure
            // toast.
            Intent missing = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("model",
                    new tai.longfig.screenshots.entity.ArticleModel("无", "http://localhost:" + server.getAddress().getPort() + "/none.html"));
            Robolectric.buildActivity(ArticleDetailActivity.class, missing).setup();
            Ui.waitFor(() -> "加载失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
