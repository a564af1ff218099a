/*
 * Checks how the chrome client of each engine answers page dialogs (alert and confirm),
 * geolocation prompts and permission requests. Each test builds the engine's own callback object,
 * which records what it heard into answers, shows the dialog through the client, presses a button
 * with press, and compares the recorded answers. The X5 and system tests differ in the button and
 * result types they use, and in how a cancel can be observed.
 */
package app.web;

import app.browser.BrowserTestBase;
import app.config.AppConfig;

import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.PermissionRequest;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest extends BrowserTestBase {
    private static final String ORIGIN = "http://127.0.0.1:9", GRANTED = ORIGIN + "truetrue";
    /**
     * Holds, in order, every confirm, cancel, grant or resource list that a callback received.
     */
    private final List<String> answers = new ArrayList<>();

    @After
    public void restore() {
        // The geolocation tests turn the splash off, and restoring it here keeps that change out
        // of later tests.
        AppConfig.splashEnabled = true;
    }

    private JsResult x5Result() {
        return new JsResult() {
            public void confirm() { answers.add("confirm"); }
            public void cancel() { answers.add("cancel"); }
        };
    }

    // Robolectric's JsResult shadow keeps cancel() to itself: the receiver hears confirm() only.
    private android.webkit.JsResult systemResult() {
        // The lambda is the result's receiver: it runs when the result completes, so a cancel is
        // only visible through the shadow's wasCancelled.
        return new android.webkit.JsResult(r -> answers.add("confirm"));
    }

    // Presses a button of the dialog just shown; returns the dialog's message.
    private String press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The message is read before the click, because clicking a button dismisses the dialog.
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        // Runs the work posted by the click before the caller checks answers.
        idle(0);
        return message;
    }

    // Types 0 and 3 here, 1 and 2 on the system engine.
    @Test
    public void x5AlertCancelCancelsAndConfirmOkConfirms() {
        start();
        com.tencent.smtt.sdk.WebChromeClient client = activity.x5WebView.getWebChromeClient();
        // On X5 the alert's negative button cancels, and the confirm's positive button confirms,
        // giving cancel then confirm.
        client.onJsAlert(activity.x5WebView, HOME, "hello", x5Result());
        assertEquals("hello", press(BUTTON_NEGATIVE));
        client.onJsConfirm(activity.x5WebView, HOME, "sure?", x5Result());
        assertEquals("sure?", press(BUTTON_POSITIVE));
        assertEquals(List.of("cancel", "confirm"), answers);
    }

    @Test
    public void systemAlertOkConfirmsAndConfirmCancelCancels() {
        QbSdk.forceSysWebView();
        start();
        android.webkit.WebChromeClient client = shadowOf(activity.systemWebView).getWebChromeClient();
        // On the system engine the alert's positive button is the one that confirms.
        client.onJsAlert(activity.systemWebView, HOME, "hello", systemResult());
        assertEquals("hello", press(BUTTON_POSITIVE));
        android.webkit.JsResult result = systemResult();
        client.onJsConfirm(activity.systemWebView, HOME, "sure?", result);
        assertEquals("sure?", press(BUTTON_NEGATIVE));
        // The cancelled confirm adds nothing here; it shows only on the shadow below.
        assertEquals(List.of("confirm"), answers);
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test
    public void x5GeolocationPromptNamesTheHostAndAllowGrants() {
        AppConfig.splashEnabled = false;
        start();
        activity.x5WebView.getWebChromeClient().onGeolocationPermissionsShowPrompt(ORIGIN, (o, allow, keep) -> answers.add(o + allow + keep));
        // The prompt shows only the host, so the scheme and port of ORIGIN are dropped.
        assertEquals("127.0.0.1", press(BUTTON_POSITIVE));
        // The X5 client's super call grants too, before the user answers (as written).
        assertEquals(List.of(GRANTED, GRANTED), answers);
    }

    @Test
    public void systemGeolocationAllowGrantsAndDenyDismisses() {
        AppConfig.splashEnabled = false;
        QbSdk.forceSysWebView();
        start();
        android.webkit.WebChromeClient client = shadowOf(activity.systemWebView).getWebChromeClient();
        // The first prompt is allowed, which records one retained grant.
        client.onGeolocationPermissionsShowPrompt(ORIGIN, (o, allow, keep) -> answers.add(o + allow + keep));
        assertEquals("127.0.0.1", press(BUTTON_POSITIVE));
        client.onGeolocationPermissionsShowPrompt(ORIGIN, (o, allow, keep) -> answers.add(o + allow + keep));
        // The second prompt is denied: the dialog closes without calling the callback, so answers
        // keeps only the first grant.
        press(BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(List.of(GRANTED), answers);
    }

    // DispatchTask 11/10: the hidden permission is "", so no runtime request is made and the page is granted.
    @Test
    public void x5PermissionRequestIsGranted() {
        start();
        // grant records the resources it receives, so the assertion holds only when the client
        // grants exactly the requested array; deny records nothing.
        String[] camera = {com.tencent.smtt.export.external.interfaces.PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        activity.x5WebView.getWebChromeClient().onPermissionRequest(
                new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
                    public Uri getOrigin() { return null; }
                    public String[] getResources() { return camera; }
                    public void grant(String[] granted) { answers.addAll(List.of(granted)); }
                    public void deny() { }
                });
        assertEquals(List.of(camera), answers);
    }

    @Test
    public void systemPermissionRequestIsGranted() {
        QbSdk.forceSysWebView();
        start();
        String[] camera = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        // The system engine's request is answered the same way as X5's, with the requested
        // resources granted unchanged.
        shadowOf(activity.systemWebView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return null; }
            public String[] getResources() { return camera; }
            public void grant(String[] granted) { answers.addAll(List.of(granted)); }
            public void deny() { }
        });
        assertEquals(List.of(camera), answers);
    }
}
