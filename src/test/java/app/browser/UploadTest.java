/*
 * Drives a page's file input through the browser activity on each engine, once on the X5 view and
 * once on the system WebView. Each test starts the activity and calls the chrome client's
 * onShowFileChooser with a callback that appends every answer to got. It then clicks one of the
 * three options in the dialog that shows, feeds a result back through the activity, and checks the
 * single answer the page received. The cancel test chains three requests on one activity, so got
 * has to end with exactly three nulls, one for each request.
 */
package app.browser;

import app.web.ChromeClientFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page's file input on either engine: the options dialog, the started chooser or camera, the page's answer.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class UploadTest extends BrowserTestBase {
    /**
     * The multi-pick test uses two distinct URIs, so it can check both the content and the order
     * of the answer.
     */
    private static final Uri A = Uri.parse("content://media/a");
    private static final Uri B = Uri.parse("content://media/b");

    @ParameterizedRobolectricTestRunner.Parameters(name = "system engine: {0}")
    public static List<Object[]> engines() {
        // Each row is one run: false runs the X5 engine and true runs the system WebView.
        return Arrays.asList(new Object[]{false}, new Object[]{true});
    }

    private final boolean system;
    /**
     * Collects each answer that the chooser callback receives, so its size counts the answers and
     * a second answer to one request shows up as an extra entry.
     */
    private final List<Uri[]> got = new ArrayList<>();

    public UploadTest(boolean system) {
        this.system = system;
    }

    /** Starts the app on the engine of this run and asks for a file as a page would. */
    private AlertDialog openChooser() {
        if (system) {
            // This has to come before start(), because the activity picks its web view when it is
            // built.
            QbSdk.forceSysWebView();
        }
        start();
        return ask();
    }

    /** Plays the engine: calls its chrome client's file chooser; returns the options dialog. */
    private AlertDialog ask() {
        // This stays typed as the X5 SDK's ValueCallback on both engines: the system client is
        // reached through ChromeClientFactory, which accepts the same callback type.
        ValueCallback<Uri[]> callback = got::add;
        if (system) {
            ((ChromeClientFactory) shadowOf(activity.systemWebView).getWebChromeClient())
                    .onShowFileChooser(activity.systemWebView, callback, null);
        } else {
            activity.x5WebView.getWebChromeClient().onShowFileChooser(activity.x5WebView, callback, null);
        }
        // The latest dialog is the options dialog that the file chooser just opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks an item of the options dialog and returns what it started. */
    private IntentForResult click(AlertDialog dialog, int item) {
        ListView list = (ListView) shadowOf(dialog).getView();
        // The items are 0 for the camera, 1 for one file and 2 for several files, as the tests
        // below use them.
        assertEquals(3, list.getCount());
        list.performItemClick(null, item, item);
        // This is null when the click started nothing, which the camera case checks once its
        // provider is gone.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void pickedFileReachesThePage() {
        IntentForResult started = click(openChooser(), 1);
        // Picking one or several files shares request code 10000, and the camera uses 11.
        assertEquals(10000, started.requestCode);
        // receiveResult sends the result to the activity's onActivityResult under the request code
        // the chooser used; the single pick comes back as the intent's data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(A));
        assertEquals(1, got.size());
        assertArrayEquals(new Uri[]{A}, got.get(0));
    }

    @Test
    public void severalPickedFilesReachThePage() {
        IntentForResult started = click(openChooser(), 2);
        assertEquals(10000, started.requestCode);
        // The label is empty and the items are A then B; the page receives them in clip order.
        ClipData clip = ClipData.newRawUri("", A);
        clip.addItem(new ClipData.Item(B));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        assertEquals(1, got.size());
        assertArrayEquals(new Uri[]{A, B}, got.get(0));
    }

    @Test
    public void photoReachesThePage() {
        IntentForResult started = click(openChooser(), 0);
        assertEquals(11, started.requestCode);
        // The activity keeps the photo's URI before it starts the camera, because the camera's
        // result intent here carries no data.
        Uri photo = activity.pendingPhotoUri;
        assertTrue(photo.toString(), photo.toString().startsWith("content://app.browser/files/"));
        assertEquals(photo, started.intent.getParcelableExtra(""));
        // A null result intent still answers with the stored photo URI.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(1, got.size());
        assertArrayEquals(new Uri[]{photo}, got.get(0));
    }

    @Test
    public void cancelOrFailureAnswersNullOnce() {
        openChooser().cancel();
        idle(0);
        IntentForResult started = click(ask(), 1);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // without its provider the camera's file gets no URI: the message shows, the page gets null
        shadowOf(activity.getPackageManager()).removeProvider(
                new ComponentName(activity, FileProvider.class));
        // With the provider removed the photo gets no URI, so no camera starts and a toast shows
        // instead.
        assertEquals(null, click(ask(), 0));
        assertEquals(1, ShadowToast.shownToastCount());
        // These are the three nulls: the dismissed dialog, the cancelled pick and the failed
        // camera.
        assertEquals(Arrays.asList(null, null, null), got);
    }
}
