/*
 * Checks the long-press image menu on both engines against a local HTTP server that serves a fixed
 * 20000-byte image. longPress stands in for the engine: it sets a hit-test result on the active
 * WebView and fires its long-click listener. The result tells whether the press was consumed, and
 * ShadowAlertDialog shows which menu or message appeared. Menu item 0 saves the image and then
 * offers to open it, item 1 copies its address, item 2 loads it in the view, and item 3 closes the
 * menu.
 */
package app.webmenu;

import app.R;
import app.browser.BrowserTestBase;
import app.browser.DownloadTest;
import app.config.AppConfig;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageMenuTest extends BrowserTestBase {
    /**
     * This is the body the server sends, and the save test compares it byte for byte with the
     * saved file.
     */
    private static final byte[] IMAGE = new byte[20000];
    private HttpServer server;
    private String imageUrl;

    @Before
    public void serveImage() throws Exception {
        // The fill is repeated before each test and writes the same byte every time, so the
        // content stays identical from run to run.
        Arrays.fill(IMAGE, (byte) 7);
        // Port 0 asks the system for any free port on loopback; the real port is read back once
        // the server is bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/cat.png", exchange -> {
            // The exact length is sent as Content-Length, so a truncated save would fail the byte
            // comparison.
            exchange.sendResponseHeaders(200, IMAGE.length);
            exchange.getResponseBody().write(IMAGE);
            exchange.close();
        });
        server.start();
        imageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/cat.png";
        DownloadTest.deviceStorage();
        // Adds an external storage directory for the public Pictures folder to resolve against.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @After
    public void stopServer() throws Exception {
        BrowserTestBase.forgetFileProviderRoots();
        server.stop(0);
        // One test turns the menu off, and this restores it for the next test.
        AppConfig.enabled = true;
    }

    // Plays the engine: a long press on a page element of this kind.
    private boolean longPress(int type, String extra) {
        // On X5 the listener sits on the android WebView that the X5 view wraps.
        WebView view = activity.systemWebView != null ? activity.systemWebView : (WebView) activity.x5WebView.getView();
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        // The return value is whether the long click was consumed.
        return shadowOf(view).getOnLongClickListener().onLongClick(view);
    }

    @Test
    public void x5LongPressOnImageSavesItAndShowsTheSavedDialog() throws Exception {
        start();
        assertTrue(longPress(WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The menu has four items, in the order the index clicks below rely on.
        assertArrayEquals(new CharSequence[] {activity.getString(R.string.b4), activity.getString(R.string.b8),
                activity.getString(R.string.b7), activity.getString(R.string.ai)}, shadowOf(menu).getItems());
        shadowOf(menu).clickOnItem(0);
        assertFalse(menu.isShowing());
        // The saved file is named after the last path segment of the URL and placed in the public
        // Pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cat.png");
        // The download runs off the main thread, so the test waits until a dialog other than the
        // menu becomes the latest one.
        DownloadTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != menu);
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.file_dialog_title), shadowOf(saved).getTitle());
        assertArrayEquals(IMAGE, Files.readAllBytes(file.toPath()));
        saved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opening goes through a content URI under the external/Pictures path, not a file path.
        assertEquals("content://app.browser/external/Pictures/cat.png", view.getData().toString());
        assertFalse(saved.isShowing());
    }

    @Test
    public void systemMenuCopiesAndOpensTheImageAddress() {
        QbSdk.forceSysWebView();
        start();
        // An image inside a link gets the same menu as a plain image.
        assertTrue(longPress(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, imageUrl));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(1);
        assertFalse(menu.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(imageUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        longPress(WebView.HitTestResult.IMAGE_TYPE, imageUrl);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Item 2 loads the image's own URL in the same web view.
        assertEquals(imageUrl, shadowOf(activity.systemWebView).getLastLoadedUrl());
        longPress(WebView.HitTestResult.IMAGE_TYPE, imageUrl);
        menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(3);
        assertFalse(menu.isShowing());
    }

    @Test
    public void onlyAnImageWithTheMenuOnAndStorageAllowedGetsTheMenu() {
        start();
        // A plain link is not consumed and gets no menu.
        assertFalse(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, imageUrl));
        AppConfig.enabled = false;
        // With the menu off, the press is still consumed but no dialog opens.
        assertTrue(longPress(WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppConfig.enabled = true;
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        // When the storage app-op is refused, the press is not consumed and a message dialog shows
        // instead of the menu.
        assertFalse(longPress(WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        assertEquals(activity.getString(R.string.as), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
