/*
 * Checks what the browser does in its first seconds on each web engine: which view becomes active,
 * the mixed-content setting, and when the home page loads against the start-up countdown.
 * Simulated time is moved on with idle from the base class, and calling QbSdk.forceSysWebView
 * before start() selects the system engine. Tests that start several activities in a loop destroy
 * each one before the next start and then clear controller.
 */
package app.browser;

import app.R;
import app.browser.touch.ScrollTouchWebView;
import app.browser.touch.TouchWebView;
import app.config.AppConfig;
import app.ui.PixelUtils;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.tencent.smtt.sdk.QbSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends BrowserTestBase {

    @After
    public void restore() {
        // The splash switch is static and one test turns it off, so it is put back after each
        // test.
        AppConfig.splashEnabled = true;
    }

    @Test
    public void x5EngineLoadsHomeAfterCountdown() {
        start();
        assertTrue(activity.activeWebView instanceof ScrollTouchWebView);
        assertSame(activity.x5WebView, activity.activeWebView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.d9).getVisibility());
        // Nothing is loaded while the countdown runs.
        assertNull(activity.x5WebView.getUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.x5WebView.getSettings().getMixedContentMode());
        idle(1000);
        // The two steps add up to 3 s, ending the countdown; the home URL then carries a query
        // string.
        idle(2000);
        assertTrue(activity.x5WebView.getUrl(), activity.x5WebView.getUrl().startsWith(HOME + "?"));
        assertEquals(View.GONE, activity.findViewById(R.id.d9).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.d8).getVisibility());
    }

    @Test
    public void systemEngineLoadsHomeAfterCountdown() {
        QbSdk.forceSysWebView();
        start();
        assertTrue(activity.activeWebView instanceof TouchWebView);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.systemWebView.getSettings().getMixedContentMode());
        idle(3000);
        assertTrue(shadowOf(activity.systemWebView).getLastLoadedUrl().startsWith(HOME + "?"));
    }

    private String loaded() {
        // Last URL the active engine's shadow was asked to load; view() comes from the base class.
        return shadowOf(view()).getLastLoadedUrl();
    }

    // Tapped at 0.6 s, the countdown loads the home page; the address typed after it stays when the countdown ends.
    @Test
    public void skippedCountdownLoadsNothingMore() {
        // Runs once on X5 and once on the system engine.
        for (boolean system : new boolean[] {false, true}) {
            if (system) {
                QbSdk.forceSysWebView();
            }
            start();
            idle(600);
            // A click 0.6 s in loads the home page at once instead of waiting for the countdown.
            activity.findViewById(R.id.d3).performClick();
            assertTrue(loaded().startsWith(HOME + "?"));
            activity.urlInput.setText(HOME + "/typed");
            activity.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            // 2.9 s more passes the point where the countdown would have ended (3.5 s in all),
            // which must not load the home page over the typed address.
            idle(2900);
            assertEquals(HOME + "/typed", loaded());
            controller.pause().stop().destroy();
        }
        controller = null;
    }

    // Each start as a new process: the static fields as they begin, the application created again, the
    // preferences kept. The X5 view's first start stores its text zoom beside the consent.
    @Test
    public void laterStartsLoadTheHomeOnBothEngines() {
        // Runs 0 to 2 use X5 and runs 3 to 5 the system engine, so each engine starts three times
        // on the kept preferences.
        for (int run = 0; run < 6; run++) {
            if (run == 3) {
                QbSdk.forceSysWebView();
            }
            AppConfig.preferences = null;
            PixelUtils.textZoom = 0;
            RuntimeEnvironment.getApplication().onCreate();
            start();
            idle(3000);
            assertTrue(loaded().startsWith(HOME + "?"));
            controller.pause().stop().destroy();
        }
        controller = null;
    }

    @Test
    public void withoutSplashTheHomeLoadsAtOnce() {
        // With the splash off, the home page is loaded during start() itself, with no idle needed.
        AppConfig.splashEnabled = false;
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.d9).getVisibility());
        assertTrue(activity.x5WebView.getUrl().startsWith(HOME + "?"));
    }
}
