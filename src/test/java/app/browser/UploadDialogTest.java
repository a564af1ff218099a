/*
 * Tests two dialogs the activity builds: the chooser for the X5 engine's single-URI file input,
 * and the storage-permission dialog. The first drives the chooser's list, answers the resulting
 * request for a result with a picked URI, and checks that the callback got exactly that one URI.
 * The second makes storage look unmanaged, then checks that asking twice replaces the dialog and
 * that closing either dialog starts an activity.
 */
package app.browser;

import app.web.CustomChromeClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.tencent.smtt.sdk.ValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The X5 engine's older file input (one URI) and the storage-permission dialogs built by the same DialogBuilder.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadDialogTest extends BrowserTestBase {

    @Test
    public void olderFileInputGetsOneUri() {
        start();
        List<Uri> got = new ArrayList<>();
        Uri picked = Uri.parse("content://media/a");
        ((CustomChromeClient) activity.x5WebView.getWebChromeClient()).openFileChooser((ValueCallback<Uri>) got::add, "", "");
        ListView list = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        // Position 1 is the second list item; it starts an activity for a result.
        list.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(activity);
        IntentForResult started = shadow.getNextStartedActivityForResult();
        // Feeding the result back through the shadow runs the activity's result handling, which
        // passes the data URI to the callback.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(List.of(picked), got);
    }

    @Test
    public void storageDialogClosesAndOpensTheSettings() {
        start();
        // as on a new device: shared storage, and the app not (yet) its manager
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // false means the permission is missing and a dialog is now showing.
        assertFalse(activity.checkStoragePermission());
        AlertDialog first = activity.permissionDialog;
        assertTrue(first.isShowing());
        // asking again closes the first dialog, whose dismissal opens the settings
        activity.checkStoragePermission();
        idle(0);
        assertFalse(first.isShowing());
        assertNotSame(first, activity.permissionDialog);
        ShadowActivity shadow = shadowOf(activity);
        // One intent is started by the first dialog's dismissal and one by the positive button
        // below; after those two, none are left.
        assertEquals("", shadow.getNextStartedActivity().getAction());
        activity.permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(activity.permissionDialog.isShowing());
        assertEquals("", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
    }
}
