package app.browser;

import app.R;
import app.browser.touch.ScrollTouchWebView;
import app.browser.touch.TouchWebView;
import app.config.AppConfig;

import android.view.View;

import com.tencent.smtt.sdk.QbSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends BrowserTestBase {

    @After
    public void restore() {
        AppConfig.splashEnabled = true;
    }

    @Test
    public void x5EngineLoadsHomeAfterCountdown() {
        start();
        assertTrue(activity.activeWebView instanceof ScrollTouchWebView);
        assertSame(activity.x5WebView, activity.activeWebView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.d9).getVisibility());
        assertNull(activity.x5WebView.getUrl());
        idle(1000);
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
        idle(3000);
        assertTrue(shadowOf(activity.systemWebView).getLastLoadedUrl().startsWith(HOME + "?"));
    }

    @Test
    public void withoutSplashTheHomeLoadsAtOnce() {
        AppConfig.splashEnabled = false;
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.d9).getVisibility());
        assertTrue(activity.x5WebView.getUrl().startsWith(HOME + "?"));
    }
}
