/*
 * Routes taps on the browser screen's buttons to one behaviour each, chosen by the integer fixed
 * at construction, and works directly on the fields and methods of the BrowserActivity it holds.
 * Actions 0 to 9 toggle panels, stop Environment2, lock orientation, move through history, reload
 * or go home, driving x5WebView when activeWebView is a BaseWebView and systemWebView otherwise.
 * Action 10 checks a runtime permission, probes the camera and then opens CameraActivity. Action
 * 12 stores a consent value in ConfigStore and shared preferences before loading the home page.
 * Fixed strings such as addresses, permission names and keys are produced at runtime by
 * decodeUrlText, mostly followed by TextDecoder.decodeBase64Alt.
 */
package app.browser2;

import app.browser.BrowserActivity;
import app.browser.TextDecoder;
import app.web.shell.camera.activity.CameraActivity;
import app.browser.widget.BaseWebView;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import app.permission.PermissionHelper;
import app.config.AppConfig;
import engine.Environment2;
import app.webmenu.ConfigStore;
import app.webmenu.WebUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;

import app.R;

public final class BrowserClickListener implements View.OnClickListener {

    /**
     * Selects the branch taken in onClick; any value outside 0 to 13 falls to the default branch,
     * which shows the native container just as 13 does.
     */
    public final int action;
    public final BrowserActivity browser;

    public static String blank() {
        return "";
    }

    /**
     * Each button gets its own instance, and the listener keeps a reference to the activity for
     * every later tap.
     */
    public BrowserClickListener(BrowserActivity browser, int action) {
        this.action = action;
        this.browser = browser;
        blank();
    }

    public static void ignore(String first, String second) {
    }

    @Override
    public final void onClick(View view) {
        boolean cameraAvailable = true;
        Camera camera = null;
        int currentAction = this.action;
        BrowserActivity activity = this.browser;
        switch (currentAction) {
            case 0:
                // Hides the native container opened by action 13 or the default branch.
                activity.nativeContainer.setVisibility(View.GONE);
                blank();
                return;
            case 1:
                // The download and stop buttons are flipped before Environment2.stop() so the UI
                // shows the stopped state; action 2 does the same but leaves the download panel
                // visible.
                activity.downloadButton.setEnabled(true);
                activity.stopButton.setEnabled(false);
                Environment2.stop();
                activity.downloadPanel.setVisibility(View.GONE);
                blank();
                return;
            case 2:
                activity.downloadButton.setEnabled(true);
                activity.stopButton.setEnabled(false);
                Environment2.stop();
                blank();
                return;
            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                blank();
                return;
            case 4:
                // The instanceof test picks which web view field to drive; a null activeWebView
                // fails it and the null check on the else branch then skips navigation entirely.
                ViewGroup backView = activity.activeWebView;
                if (backView instanceof BaseWebView) {
                    if (backView != null && activity.x5WebView.canGoBack()) {
                        activity.x5WebView.goBack();
                    }
                } else if (backView != null && activity.systemWebView.canGoBack()) {
                    activity.systemWebView.goBack();
                }
                blank();
                return;
            case 5:
                // Same selection between the two web views as action 4, moving forward in history
                // instead.
                ViewGroup forwardView = activity.activeWebView;
                if (forwardView instanceof BaseWebView) {
                    if (forwardView != null && activity.x5WebView.canGoForward()) {
                        activity.x5WebView.goForward();
                    }
                } else if (forwardView != null && activity.systemWebView.canGoForward()) {
                    activity.systemWebView.goForward();
                }
                blank();
                return;
            case 6:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                blank();
                return;
            case 7:
                // There is no null check here, so a null activeWebView fails instanceof and
                // reloads systemWebView.
                if (activity.activeWebView instanceof BaseWebView) {
                    activity.x5WebView.reload();
                } else {
                    activity.systemWebView.reload();
                }
                blank();
                return;
            case 8:
                // The home page is loaded only once some web view is active.
                if (activity.activeWebView != null) {
                    activity.loadUrl(activity.homeUrl);
                }
                blank();
                return;
            case 9:
                activity.exitOnDoubleBack();
                blank();
                return;
            case 10:
                blank();
                Thread.yield();
                String[] permissions = new String[]{TextDecoder.decodeBase64Alt(decodeUrlText(""))};
                // Below Android 6.0 (API 23) runtime permissions do not exist and the check is
                // skipped; otherwise a missing permission triggers a request and returns, so the
                // user has to tap again after granting it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppConfig.hasPermissions(activity, permissions) && activity != null && !AppConfig.hasPermissions(activity, permissions)) {
                    PermissionHelper.request(activity, permissions);
                    return;
                }

                // Probe the camera before opening the camera screen
                try {
                    // Camera.open() throws a RuntimeException when the camera cannot be opened,
                    // for example while another process holds it, and returns null on a device
                    // with no back camera; in that case cameraAvailable stays true.
                    camera = Camera.open();
                } catch (Exception e) {
                    cameraAvailable = false;
                }

                if (cameraAvailable && camera != null) {
                    // The probe handle is released at once so that CameraActivity can open the
                    // camera itself.
                    camera.release();
                }

                if (cameraAvailable) {
                    activity.startActivity(new Intent(activity, CameraActivity.class));
                } else {
                    Toast.makeText(activity, activity.getString(R.string.camera_unavailable), Toast.LENGTH_SHORT).show();
                }
                blank();
                return;
            case 11:
                WebUtils.showToast(activity, activity.getString(R.string.menu_notice));
                blank();
                return;
            case 12:
                // The answer is recorded both in the in-memory ConfigStore table and in a private
                // SharedPreferences file under the same key, so reads from either place see it.
                activity.consentPanel.setVisibility(View.GONE);
                Hashtable values = ConfigStore.values;
                blank();
                Calendar.getInstance();
                String key = TextDecoder.decodeBase64Alt(decodeUrlText(""));
                blank();
                String value = decodeUrlText("");
                values.put(key, value);
                blank();
                ignore("", "");
                SharedPreferences.Editor editor = activity.getSharedPreferences(TextDecoder.decodeBase64Alt(decodeUrlText("")), Context.MODE_PRIVATE).edit();
                editor.putString(key, value);
                // commit() writes synchronously, so the value is on disk before loadHomeUrl and
                // initAnalyticsAndPermissions run.
                editor.commit();
                activity.loadHomeUrl();
                activity.initAnalyticsAndPermissions();
                blank();
                return;
            case 13:
                // Shows the native container and loads a fixed decoded address into nativeWebView;
                // action 0 hides the container again.
                activity.nativeContainer.setVisibility(View.VISIBLE);
                WebView nativeView = activity.nativeWebView;
                blank();
                ignore("", "");
                nativeView.loadUrl(TextDecoder.decodeBase64Alt(decodeUrlText("")));
                blank();
                return;
            default:
                // Any other action value behaves like action 13, with its own decoded address.
                activity.nativeContainer.setVisibility(View.VISIBLE);
                WebView defaultView = activity.nativeWebView;
                blank();
                ignore("", "");
                defaultView.loadUrl(TextDecoder.decodeBase64Alt(decodeUrlText("")));
                blank();
        }
    }

    // Base64-decodes the input, keeps its second part and unescapes it; returns the input unchanged on failure
    public static String decodeUrlText(String encoded) {
        String text;
        try {
            VelocityTracker.obtain();
            // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, and a
            // split yielding fewer than two parts throws ArrayIndexOutOfBoundsException; both end
            // in the catch.
            byte[] bytes = Base64.decode(encoded, 0);
            Thread.yield();
            // new String(bytes) uses the platform default charset, which is UTF-8 on Android.
            String decoded = new String(bytes);
            blank();
            ignore("", "");
            String[] parts = decoded.split("");
            Collections.emptyList();
            text = parts[1];
        } catch (Exception e) {
            blank();
            return encoded;
        }

        blank();
        ignore("\\'", "\\'");
        blank();
        ignore("'", "'");
        // For example, it\'s becomes it's.
        text = text.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        blank();
        Collections.emptyList();
        blank();
        ViewConfiguration.getLongPressTimeout();
        text = text.replace("", "\n");
        ViewConfiguration.getLongPressTimeout();
        blank();
        ignore("", "");
        blank();
        Thread.yield();
        text = text.replace("", "");
        System.currentTimeMillis();
        blank();
        return text;
    }
}
