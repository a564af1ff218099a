/*
 * Drives the browser activity under Robolectric and checks its bar, address field, back handling,
 * link policy, page-finished work and full-screen video. Most checks run once per engine through
 * private helpers that take a system flag, and start(true) forces the system web view first.
 * engine() returns the Robolectric shadow of the page's WebView, whose installed clients the tests
 * call in place of a real engine. noSplash and restore bracket every test and reset the static
 * settings the tests change.
 */
package app.browser;

import app.R;
import app.browser.core.AppState;
import app.config.AppConfig;
import app.events.EventBusWrapper;
import app.web.PopupWindowThread;
import app.webmenu.MessageEvent;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.tencent.smtt.sdk.QbSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bar, the address field, back and exit, the link policy, page-finished work and full screen video,
 * on both engines. The test plays the engine: it calls the clients the activity installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowsingTest.ScriptsWebView.class)
public class BrowsingTest extends BrowserTestBase {
    /**
     * The list is static because Robolectric, not the test, creates the shadow; noSplash clears it
     * before each test.
     */
    static final List<String> scripts = new ArrayList<>();

    /** Keeps every script a page is given, not only the last one. */
    @Implements(WebView.class)
    public static class ScriptsWebView extends ShadowWebView {
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Appending rather than replacing lets pageFinished assert the exact order and count
            // of scripts.
            scripts.add(script);
        }
    }

    @Before
    public void noSplash() {
        // startTime is zeroed so the back-press time check sees only a time set during the current
        // test.
        AppConfig.splashEnabled = false;
        BrowserActivity.startTime = 0;
        scripts.clear();
    }

    @After
    public void restore() {
        // These are static fields, so each one is put back to the value other tests expect.
        // Because @After still runs when a test fails, the reset happens even then.
        AppConfig.splashEnabled = true;
        AppConfig.confirmExit = false;
        AppConfig.inAppUrlParts = "";
        AppConfig.pageFinishedScript = "";
        AppConfig.showPopup = true;
        AppConfig.orientation = "";
        AppState.videoPortrait = false;
        AppState.videoFullscreen = false;
        BrowserActivity.startTime = 0;
    }

    private void start(boolean system) {
        if (system) {
            // The flag is set before start(), so it is already in force while the activity is
            // built; tearDown undoes it with unForceSysWebView.
            QbSdk.forceSysWebView();
        }
        start();
    }

    private ShadowWebView engine() {
        return shadowOf(view());
    }

    // The page loads and the engine reports it finished.
    private void visit(String url) {
        activity.loadUrl(url);
        // The shadow's history is filled by hand because nothing really loads, so two visits leave
        // an entry behind the page.
        engine().pushEntryToHistory(url);
        engine().getWebViewClient().onPageFinished(view(), url);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    // 1. Bar buttons
    private void barButtons(boolean system) {
        start(system);
        visit(HOME + "/a");
        visit(HOME + "/b");
        // Shadows only count calls and do not move the history, so each bar button is checked by
        // its call count.
        click(R.id.cv);
        assertEquals(1, engine().getGoBackInvocations());
        click(R.id.cy);
        assertEquals(1, engine().getGoForwardInvocations());
        click(R.id.d0);
        assertEquals(1, engine().getReloadInvocations());
        click(R.id.cz);
        assertEquals(activity.homeUrl, engine().getLastLoadedUrl());
        activity.popupWindow.getContentView().findViewById(R.id.e5).performClick();
        // Orientation 0 is SCREEN_ORIENTATION_LANDSCAPE and 1 is SCREEN_ORIENTATION_PORTRAIT, so
        // e5 and e6 must switch between the two.
        assertEquals(0, activity.getRequestedOrientation());
        activity.popupWindow.getContentView().findViewById(R.id.e6).performClick();
        assertEquals(1, activity.getRequestedOrientation());
    }

    @Test
    public void barButtonsX5() {
        barButtons(false);
    }

    @Test
    public void barButtonsSystem() {
        barButtons(true);
    }

    // 2. Address field
    @Test
    public void addressFieldSelectsOnFocusAndLoadsOnEnter() {
        start();
        InputMethodManager input = activity.getSystemService(InputMethodManager.class);
        // The keyboard is shown first, so the next assertion proves that moving focus away hides
        // it.
        input.showSoftInput(activity.urlInput, 0);
        activity.backButton.requestFocus();
        assertFalse(shadowOf(input).isSoftInputVisible());
        activity.urlInput.setText(HOME + "/typed");
        activity.urlInput.requestFocus();
        // Focus must select the whole text, from 0 to its length, so typing replaces the address.
        assertEquals(0, activity.urlInput.getSelectionStart());
        assertEquals(activity.urlInput.length(), activity.urlInput.getSelectionEnd());
        input.showSoftInput(activity.urlInput, 0);
        activity.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(HOME + "/typed", engine().getLastLoadedUrl());
        assertFalse(shadowOf(input).isSoftInputVisible());
    }

    // 3. Back and exit
    private void backGoesBackWhileTheViewCan(boolean system) {
        start(system);
        visit(HOME + "/a");
        visit(HOME + "/b");
        activity.onBackPressed();
        assertEquals(1, engine().getGoBackInvocations());
        // A toast here would mean back was treated as an exit press even though the view could go
        // back.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void backGoesBackX5() {
        backGoesBackWhileTheViewCan(false);
    }

    @Test
    public void backGoesBackSystem() {
        backGoesBackWhileTheViewCan(true);
    }

    @Test
    public void backWithNothingToGoBackToWarnsBeforeExit() {
        start();
        // A fresh start has no history, so the first back press only warns with b3 and records
        // when it happened, leaving the activity running.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.b3), ShadowToast.getTextOfLatestToast());
        // The press must be stored within 2000 ms of now; the zero that noSplash left would fail
        // this check.
        assertTrue(System.currentTimeMillis() - BrowserActivity.startTime < 2000);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void confirmExitAsksAndExitsOnlyOnOk() {
        AppConfig.confirmExit = true;
        start();
        // With confirmExit set, cx must open a dialog instead of showing the exit toast.
        click(R.id.cx);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.b6), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.an), shadowOf(dialog).getMessage().toString());
        assertNull(ShadowToast.getLatestToast());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        click(R.id.cx);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    // 4. Link policy
    private void linkPolicy(boolean system) {
        start(system);
        // An outside address that no installed app can open stays in the web view.
        assertFalse(engine().getWebViewClient().shouldOverrideUrlLoading(view(), "http://other.test/"));
        AppConfig.inAppUrlParts = "x.test,127.0.0.1";
        assertFalse(engine().getWebViewClient().shouldOverrideUrlLoading(view(), HOME + "/listed"));
        Intent open = new Intent("", Uri.parse("http://other.test/")); // the hidden action arrives as ""
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "other.app";
        app.activityInfo.name = "other.app.Main";
        // Registering an app for the view intent makes the outside address openable, so the link
        // is then handed out through a chooser that wraps that intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(open, app);
        assertTrue(engine().getWebViewClient().shouldOverrideUrlLoading(view(), "http://other.test/"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://other.test/", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // Only the host counts: a listed part in another host's path or query keeps nothing in the app.
        assertTrue(engine().getWebViewClient().shouldOverrideUrlLoading(view(), "http://other.test/127.0.0.1?x.test"));
    }

    @Test
    public void linkPolicyX5() {
        linkPolicy(false);
    }

    @Test
    public void linkPolicySystem() {
        linkPolicy(true);
    }

    // 5. Page finished
    private void pageFinished(boolean system) {
        AppConfig.pageFinishedScript = "document.title";
        start(system);
        // The bar is shown by hand, so the test can see it stay visible after the visits and
        // disappear only after the delayed hide.
        activity.progressBar.setVisibility(View.VISIBLE);
        visit(HOME + "/a");
        // After one visit there is nothing behind the page, so back is drawn at alpha 120. After
        // the second visit, back gets full alpha 255 while forward, with nothing ahead, stays at
        // 120.
        assertEquals(120, activity.backButton.getImageAlpha());
        // The configured script must come first, followed by two more evaluations; the list must
        // match exactly in both order and count.
        assertEquals(List.of("document.title", "", ""), scripts);
        visit(HOME + "/b");
        assertEquals(255, activity.backButton.getImageAlpha());
        assertEquals(120, activity.forwardButton.getImageAlpha());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        idle(5000);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void pageFinishedX5() {
        pageFinished(false);
    }

    @Test
    public void pageFinishedSystem() {
        pageFinished(true);
    }

    @Test
    public void x5BarsTakeThePageColour() {
        start();
        // Only X5 is covered here. The background set just before the visit must reach e2, cu and
        // the status bar once the page finishes.
        activity.x5WebView.setBackgroundColor(Color.RED);
        visit(HOME + "/a");
        assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.e2).getBackground()).getColor());
        assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.cu).getBackground()).getColor());
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
    }

    // 6. Full screen video
    private void fullscreenVideo(boolean system) throws InterruptedException {
        // The landscape setting makes the activity start at orientation 0, and showing a
        // full-screen video must turn it to 1.
        AppConfig.orientation = "landscape";
        start(system);
        assertEquals(0, activity.getRequestedOrientation());
        View video = new View(activity);
        // A one-element array lets the lambda count how often the engine's hide callback runs.
        int[] hidden = {0};
        engine().getWebChromeClient().onShowCustomView(video, () -> hidden[0]++);
        // The video must sit directly in the window's decor view while the page view and both bars
        // are gone.
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, activity.activeWebView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.e2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cu).getVisibility());
        idle(0);
        assertEquals(1, activity.getRequestedOrientation());
        assertTrue(activity.popupWindow.isShowing());
        // PopupWindowThread sleeps three seconds of real time, not looper time, so the test joins
        // it. Its dismiss is then posted to the main looper, which needs another idle(0) before
        // the check.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PopupWindowThread) {
                thread.join();
            }
        }
        idle(0);
        assertFalse(activity.popupWindow.isShowing());
        engine().getWebChromeClient().onHideCustomView();
        assertNull(video.getParent());
        assertEquals(1, hidden[0]);
        assertEquals(View.VISIBLE, activity.activeWebView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.e2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cu).getVisibility());
        // The back key while a video is full screen
        engine().getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        idle(0);
        // A back key during full screen is consumed, returning true, and leaves full screen:
        // orientation returns to 0 and e2 shows again.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.e2).getVisibility());
    }

    @Test
    public void fullscreenVideoX5() throws InterruptedException {
        fullscreenVideo(false);
    }

    @Test
    public void fullscreenVideoSystem() throws InterruptedException {
        fullscreenVideo(true);
    }

    @Test
    public void withoutShowPopupNoPopup() {
        AppConfig.showPopup = false;
        start();
        // With showPopup off, full screen still proceeds but no orientation popup appears.
        engine().getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        assertFalse(activity.popupWindow.isShowing());
    }

    @Test
    public void urlEventLoadsTheUrl() {
        start();
        // The event goes through the default bus, so this test also shows that the activity
        // registered itself when it started.
        MessageEvent event = new MessageEvent(33221);
        event.data = HOME + "/event";
        EventBusWrapper.getDefault().post(event);
        assertEquals(HOME + "/event", engine().getLastLoadedUrl());
        // The lifecycle is ended here and controller is nulled so tearDown does not run it a
        // second time; destroy must unregister the activity from the bus.
        controller.pause().stop().destroy();
        controller = null;
        assertFalse(EventBusWrapper.getDefault().isRegistered(activity));
    }
}
