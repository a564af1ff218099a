/*
 * Drives the jobs the activity runs at start-up and checks each through what Robolectric records:
 * the latest alert dialog, toasts, started intents and killed process ids. Each test sets static
 * AppConfig switches before building the activity, and restore turns them all off again and stops
 * the local update server if one was made. Dialog buttons are pressed through click, which runs
 * the main looper once so posted work takes effect before the asserts. The expiry tests build the
 * controller by hand so a stored date can be written to the activity's preferences before setup
 * runs.
 */
package app.browser;

import app.R;
import app.config.AppConfig;
import app.webmenu.ConfigStore;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import update.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start-up jobs: splash and consent panel, notice, update check, expiry check, copy protection.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest extends BrowserTestBase {
    /**
     * Local update endpoint made by checkUpdate; null in tests that do not use it.
     */
    private UpdateServer server;

    @After
    public void restore() {
        AppConfig.noticeEnabled = false;
        AppConfig.noticeMessage = "";
        AppConfig.noticeUrl = "";
        AppConfig.noticeCancelable = true;
        AppConfig.updateEnabled = false;
        AppConfig.updateUrl = "";
        AppConfig.forceUpdate = false;
        AppConfig.expiryEnabled = false;
        AppConfig.expiryUrl = "";
        AppConfig.screenshotsAllowed = true;
        // Kill records are kept in static state, so without this wasKilled could report a kill
        // from an earlier test.
        ShadowProcess.clearKilledProcesses();
        if (server != null) {
            server.stop();
        }
    }

    private AlertDialog dialog() {
        // Null when no dialog has been shown in the current test.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void click(int button) {
        dialog().getButton(button).performClick();
        idle(0);
    }

    @Test
    public void splashSkipAndConsentPanel() {
        start();
        activity.findViewById(R.id.d3).performClick();
        // The click loads the home page at once and hides the view that start left visible.
        assertTrue(activity.x5WebView.getUrl().startsWith(HOME + "?"));
        assertEquals(View.GONE, activity.findViewById(R.id.d9).getVisibility());

        activity.findViewById(R.id.e4).performClick();
        idle(0);
        assertEquals(activity.getString(R.string.menu_notice), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.df).performClick();
        assertEquals(View.VISIBLE, activity.nativeContainer.getVisibility());
        activity.findViewById(R.id.cw).performClick();
        assertEquals(View.GONE, activity.nativeContainer.getVisibility());
        // Emptied so the single stored value counted next comes from this click.
        ConfigStore.values.clear();
        activity.findViewById(R.id.e3).performClick();
        assertEquals(1, ConfigStore.values.size());
        assertEquals(View.GONE, activity.consentPanel.getVisibility());
    }

    @Test
    public void noticeOpensItsUrlAndEndsTheAppWhenNotCancellable() {
        AppConfig.noticeEnabled = true;
        AppConfig.noticeMessage = "Read this";
        // Loopback address with a fixed port; the test only checks that the URL is carried in the
        // started intent.
        AppConfig.noticeUrl = "http://127.0.0.1:9/notice";
        AppConfig.noticeCancelable = false;
        start();
        assertEquals("Read this", shadowOf(dialog()).getMessage().toString());
        // The positive button opens the notice URL in another activity; the negative one, on a
        // notice that cannot be cancelled, kills the process.
        click(AlertDialog.BUTTON_POSITIVE);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppConfig.noticeUrl, opened.getDataString());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void cancellableNoticeOnlyCloses() {
        AppConfig.noticeEnabled = true;
        start();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    private void checkUpdate(int newest, boolean force) throws Exception {
        // The server reports newest as its latest version: 2 leads to an offer in the test below
        // and 1 to none.
        server = new UpdateServer(newest, "http://127.0.0.1:9/app.apk");
        AppConfig.updateEnabled = true;
        AppConfig.updateUrl = server.url();
        AppConfig.forceUpdate = force;
        start();
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        checkUpdate(2, true);
        // The dialog appears only once the request has returned, so it is polled for.
        DownloadTest.await(() -> dialog() != null);
        assertEquals(activity.getString(R.string.update_message), shadowOf(dialog()).getMessage().toString());
        // A forced update cannot be dismissed.
        assertFalse(shadowOf(dialog()).isCancelable());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.downloadPanel.getVisibility());
    }

    @Test
    public void sameVersionOrFailedRequestShowsNothing() throws Exception {
        checkUpdate(1, false);
        // There is nothing to wait for when nothing should appear, so a fixed second passes before
        // the looper runs.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog());
        // An address with no update server behind it gives the failed-request case.
        AppConfig.updateUrl = "http://127.0.0.1:9/update";
        start();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog());
    }

    @Test
    public void pastExpiryShowsTheExpiredDialog() {
        AppConfig.expiryEnabled = true;
        AppConfig.expiryUrl = "http://127.0.0.1:9/renew";
        controller = org.robolectric.Robolectric.buildActivity(BrowserActivity.class);
        // The controller is built without setup so a date can be stored in the activity's
        // preferences first; new Date(0) is the epoch, long past.
        controller.get().getPreferences(0).edit().putString("", new Date(0).toString()).commit();
        controller.setup();
        activity = controller.get();
        assertFalse(shadowOf(dialog()).isCancelable());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(AppConfig.expiryUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void futureExpiryShowsTheDateAndActivationIsRefused() {
        AppConfig.expiryEnabled = true;
        AppConfig.expiryUrl = "http://127.0.0.1:9/renew";
        controller = org.robolectric.Robolectric.buildActivity(BrowserActivity.class);
        controller.get().getPreferences(0).edit()
                .putString("", new Date(System.currentTimeMillis() + 86400000L).toString()).commit();
        controller.setup();
        activity = controller.get();
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertFalse(shadowOf(dialog()).isCancelable());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(AppConfig.expiryUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void withoutScreenshotsTheWindowIsSecureAndTheClipboardTaskRuns() {
        AppConfig.screenshotsAllowed = false;
        start();
        // FLAG_SECURE on the window blocks screenshots when they are not allowed.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        idle(4000);
        // After 4 s a message is queued on timeoutHandler; destroying the activity removes it
        // again, as the last assert checks.
        assertTrue(activity.timeoutHandler.hasMessages(0));
        controller.pause().stop().destroy();
        controller = null;
        assertFalse(activity.timeoutHandler.hasMessages(0));
    }
}
