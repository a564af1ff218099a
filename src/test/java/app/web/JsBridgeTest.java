package app.web;

import app.R;
import app.browser.BrowserTestBase;
import app.browser.core.AppState;
import app.webmenu.WebUtils;

import android.view.View;

import com.tencent.smtt.sdk.QbSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page calls the bridge the engine holds, from a thread of its own as page script does.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest extends BrowserTestBase {
    // A loopback address nothing answers: the download the panel starts fails at once.
    private static final String FILE = "http://127.0.0.1:9/files/report.bin";

    @After
    public void forget() {
        WebUtils.settings.remove(FILE);
        AppState.videoPortrait = false;
    }

    private void callDown(Runnable down) throws InterruptedException {
        Thread page = new Thread(down);
        page.start();
        page.join();
        idle(0);
        assertEquals("report.pdf", WebUtils.settings.get(FILE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.d7).getVisibility());
        assertFalse(activity.downloadButton.isEnabled());
    }

    @Test
    public void x5BridgeDownRecordsTheNameAndOpensTheDownloadPanel() throws InterruptedException {
        start();
        Object bridge = shadowOf((android.webkit.WebView) activity.x5WebView.getView()).getJavascriptInterface("");
        assertTrue(bridge instanceof JsBridge);
        callDown(() -> ((JsBridge) bridge).down(FILE, "report.pdf"));
    }

    @Test
    public void systemBridgeDownRecordsTheNameAndOpensTheDownloadPanel() throws InterruptedException {
        QbSdk.forceSysWebView();
        start();
        // The system bridge's name is one of the program's hidden strings: take the view's only bridge.
        Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(activity.systemWebView), "javascriptInterfaces");
        assertEquals(1, bridges.size());
        Object bridge = bridges.values().iterator().next();
        assertTrue(bridge instanceof JsBridgeFactory);
        callDown(() -> ((JsBridgeFactory) bridge).down(FILE, "report.pdf"));
        // A source the bridge does not know leaves the mode as it was.
        AppState.videoPortrait = true;
        ((JsBridgeFactory) bridge).getSource("page");
        assertTrue(AppState.videoPortrait);
    }
}
