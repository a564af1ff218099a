/*
 * Robolectric tests of the browser's download path against a local HTTP server that serves 300 KB
 * of seeded random bytes under /files/. Each test starts the activity through the base class and
 * triggers a download by a different route: a load task, the page's JavaScript bridge, the bar
 * helper, or either engine's download listener. It then polls the main looper until the panel,
 * title or URL shows the outcome, and compares the saved file byte for byte. The resume latch lets
 * the server pause mid-body for slow.bin, and the served latch tells a test that a response has
 * ended; teardown releases the first and puts back static settings shared with other tests.
 */
package app.browser;

import app.R;
import app.config.AppConfig;
import app.web.JsBridge;
import app.webmenu.WebUtils;
import app.work.UrlLoadTask;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends BrowserTestBase {
    /**
     * Length sent in the Content-Length header; the handler writes it as a first chunk of 65536
     * bytes and then the remaining 241,664 (307,200 - 65,536).
     */
    private static final int SIZE = 300 * 1024;
    private final byte[] data = new byte[SIZE];
    /**
     * Released by a test or by teardown so the slow.bin response can send its second chunk; for
     * other paths the handler waits zero seconds on it.
     */
    private final CountDownLatch resume = new CountDownLatch(1);
    /**
     * Counted down after the first response ends, whether it completed or the client went away;
     * settle() waits on it.
     */
    private final CountDownLatch served = new CountDownLatch(1);
    private HttpServer server;
    private String base;

    @Before
    public void serveFiles() throws Exception {
        // A fixed seed gives the same payload in every run, so a failed byte comparison can be
        // repeated.
        new Random(6).nextBytes(data);
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean broken = path.endsWith("broken.bin");
            // For broken.bin the status is 500 with length -1, which for this server means no
            // body; every other file announces the full SIZE.
            exchange.sendResponseHeaders(broken ? 500 : 200, broken ? -1 : SIZE);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data, 0, broken ? 0 : 65536);
                out.flush();
                // Keeps the stream open after the first 64 KB: up to 10 s for slow.bin unless
                // resume is released, and no wait for other paths, since a zero-second await
                // returns at once even while the latch is closed.
                resume.await(path.endsWith("slow.bin") ? 10 : 0, TimeUnit.SECONDS);
                out.write(data, 65536, broken ? 0 : SIZE - 65536);
            } catch (Exception e) {
                // the client went away
            }
            served.countDown();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        // Points the shadowed external storage at a new temp folder before any download runs, so
        // files left by other tests are not seen.
        deviceStorage();
    }

    // The device's storage, with the public folders inside it; FileProvider forgets the roots of earlier tests, as a
    // new process would.
    public static void deviceStorage() throws Exception {
        Path storage = RuntimeEnvironment.getTempDirectory().create("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // With the public root set to the same folder,
        // getExternalStoragePublicDirectory(DIRECTORY_DOWNLOADS) resolves to storage/Download,
        // which matches the content URI checked in the first test.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        forgetFileProviderRoots();
    }

    @After
    public void stopServer() throws Exception {
        // Lets a handler still waiting on slow.bin finish at once instead of sitting out its 10 s
        // wait.
        resume.countDown();
        server.stop(0);
        // These fields are static and outlive the test instance; two tests turn link checking off,
        // so it is switched back on here.
        WebUtils.settings = null;
        AppConfig.linkCheckEnabled = true;
    }

    /**
     * Where a download named name lands: the Download folder under the public root set by
     * deviceStorage.
     */
    private static File downloaded(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    // Runs the main looper's work until the condition holds (10 s at most).
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before each pass, the deadline assert fails the test once 10 s
        // have gone by, and the 5 ms sleep gives the download's worker thread time to post to the
        // looper.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Waits until the server has answered and the download's worker has had time to report.
    private void settle() throws InterruptedException {
        // The latch shows the response has ended, but the worker may still be writing or posting
        // its result, so a fixed 500 ms pause comes before the looper runs.
        assertTrue(served.await(10, TimeUnit.SECONDS));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadEndsWithTheFileOnDiskAndThePanelReset() throws Exception {
        start();
        // Run on the test thread; the asserts just after depend on the panel and buttons being set
        // by the time run() returns, while the transfer ends later.
        new UrlLoadTask(activity, activity, base + "data.bin", 3).run();
        assertEquals(View.VISIBLE, activity.downloadPanel.getVisibility());
        assertFalse(activity.downloadButton.isEnabled());
        assertTrue(activity.stopButton.isEnabled());
        // A hidden panel is the sign that the transfer has finished.
        await(() -> activity.downloadPanel.getVisibility() == View.GONE);
        assertArrayEquals(data, Files.readAllBytes(downloaded("data.bin").toPath()));
        String progress = activity.titleView.getText().toString();
        // The title keeps the last progress line: the name, then both counts in KB (307,200 / 1024
        // = 300.0), then a percentage and the total in brackets.
        assertTrue(progress.startsWith("data.bin\n300.0 KB/300.0 KB "));
        assertTrue(progress.endsWith("% (300.0 KB)"));
        assertTrue(activity.downloadButton.isEnabled());
        assertFalse(activity.stopButton.isEnabled());
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The finished file is handed to a viewer through a content URI made from the external
        // root and the path Download/data.bin.
        assertEquals("content://app.browser/external/Download/data.bin", open.getData().toString());
        assertEquals(activity.getString(R.string.ar, downloaded("data.bin").getPath()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageNamesItsDownload() throws Exception {
        start();
        // Fetches the object the activity added to the system WebView as its JavaScript interface,
        // the one a page's scripts call.
        JsBridge bridge = (JsBridge) shadowOf((WebView) activity.x5WebView.getView()).getJavascriptInterface("");
        bridge.down(base + "get?id=7", "report.txt");
        await(() -> activity.downloadPanel.getVisibility() == View.GONE);
        assertArrayEquals(data, Files.readAllBytes(downloaded("report.txt").toPath()));
        // The name the page passes wins over the URL's last path segment, so no file called get
        // appears.
        assertFalse(downloaded("get").exists());
        // A name with folders in it: the file stays in the downloads folder.
        bridge.down(base + "get?id=8", "../escaped.txt");
        // Waits for both the file and the hidden panel, so the second download is over before the
        // check outside the folder.
        await(() -> downloaded("escaped.txt").exists() && activity.downloadPanel.getVisibility() == View.GONE);
        // downloaded("") is the Download folder itself; its parent is the storage root, where
        // ../escaped.txt would resolve.
        assertFalse(new File(downloaded("").getParentFile(), "escaped.txt").exists());
    }

    @Test
    public void stopEndsTheDownloadEarlyAndCloseHidesThePanel() throws Exception {
        start();
        // slow.bin holds its stream after 64 KB, so the download is still running when stop is
        // pressed.
        WebUtils.showBar(activity, base + "slow.bin");
        // Some title text means progress has been reported at least once.
        await(() -> activity.titleView.getText().length() > 0);
        activity.stopButton.performClick();
        // Lets the server write the rest so its handler ends and counts served down.
        resume.countDown();
        settle();
        // Fewer than 307,200 bytes on disk shows the transfer ended early; unlike a finished
        // download, the panel stays up and no viewer is started.
        assertTrue(downloaded("slow.bin").length() < SIZE);
        assertEquals(View.VISIBLE, activity.downloadPanel.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.closeButton.performClick();
        assertEquals(View.GONE, activity.downloadPanel.getVisibility());
    }

    @Test
    public void aServerErrorSavesNothing() throws Exception {
        start();
        WebUtils.showBar(activity, base + "broken.bin");
        // broken.bin answers 500 with no body; the download must leave no file and show no toast.
        settle();
        assertFalse(downloaded("broken.bin").exists());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void x5DownloadLinkOpensInTheViewWhenLinkCheckIsOff() throws Exception {
        // With link checking off, an X5 download event loads the link in the view instead of
        // saving it.
        AppConfig.linkCheckEnabled = false;
        start();
        shadowOf((WebView) activity.x5WebView.getView()).getDownloadListener().onDownloadStart(base + "data.bin", "", "", "", SIZE);
        await(() -> (base + "data.bin").equals(activity.x5WebView.getUrl()));
        assertEquals(activity.getString(R.string.ax), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.downloadPanel.getVisibility());
    }

    @Test
    public void systemDownloadLinkIsCheckedFirst() throws Exception {
        // Makes this start use the system WebView instead of X5.
        QbSdk.forceSysWebView();
        start();
        String url = base + "data.bin";
        shadowOf(activity.systemWebView).getDownloadListener().onDownloadStart(url, "", "", "", SIZE);
        await(() -> activity.getString(R.string.bb).equals(ShadowToast.getTextOfLatestToast()));
        // With checking on, a toast comes first and then a load whose URL contains the link;
        // contains rather than equals, since the loaded URL need not be the bare link.
        await(() -> String.valueOf(shadowOf(activity.systemWebView).getLastLoadedUrl()).contains(url));
        AppConfig.linkCheckEnabled = false;
        shadowOf(activity.systemWebView).getDownloadListener().onDownloadStart(url, "", "", "", SIZE);
        // Once checking is off, the exact link is loaded, the same result as the X5 test above.
        await(() -> url.equals(shadowOf(activity.systemWebView).getLastLoadedUrl()));
        assertEquals(activity.getString(R.string.ax), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.downloadPanel.getVisibility());
    }
}
