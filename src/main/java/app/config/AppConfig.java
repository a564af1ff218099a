/*
 * Static settings that the activity, web clients and dialogs read directly, plus small helpers:
 * lazy loading of the shared preferences, the device key, the expiry dialog, a byte-size formatter
 * and a grant check over a list of permissions.
 */
package app.config;

import app.permission.PermissionHelper;
import app.web.LinkDialogListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Locale;

/**
 * This build's settings (the README lists them), and the helpers that go with them.
 */
public final class AppConfig {
    // Start-up and window
    public static boolean splashEnabled = true;
    public static boolean showCountdown = true;
    public static boolean adEnabled = false;
    public static boolean fullscreen = false;
    public static String statusBarColor = "";
    public static String orientation = "";
    public static boolean screenshotsAllowed = true;
    public static boolean showTopBar = true;
    public static boolean showBottomBar = true;
    public static String homeUrls = "http://127.0.0.1:8080/";
    public static String umengKey = "";
    public static boolean permissionsOnStart = false;
    /**
     * Four comma-separated true/false values, one per permission group.
     */
    public static String permissionGroups = "false,false,false,false";

    // Notice, update and expiry checks
    public static boolean noticeEnabled = false;
    public static String noticeMessage = "";
    public static String noticeUrl = "";
    public static boolean noticeCancelable = true;
    public static boolean updateEnabled = false;
    public static String updateUrl = "";
    public static boolean forceUpdate = false;
    public static boolean expiryEnabled = false;
    public static String expiryMessage = "";
    public static String expiryUrl = "";

    // Browsing
    public static boolean confirmExit = false;
    public static boolean backNavigation = true;
    public static boolean linkCheckEnabled = true;
    public static String inAppUrlParts = "";
    public static String userAgent = "";
    public static String themeColor = "";
    public static String pageFinishedScript = "";
    public static boolean accessDisabled = false;
    public static boolean extraScriptEnabled = false;
    public static boolean disableCustomView = false;
    public static boolean showPopup = true;
    // The long-press image menu
    public static boolean enabled = true;

    public static SharedPreferences preferences;

    // Loads the preferences that the web views keep their text zoom in.
    public static void refresh(Activity activity) {
        // Only the first call loads the preferences; later calls keep the same object, whichever
        // activity they pass.
        if (preferences == null) {
            // MODE_MULTI_PROCESS makes the platform reload the file on each getSharedPreferences
            // call, so changes made by another process are picked up.
            preferences = activity.getApplicationContext().getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
        }
    }

    public static String getDeviceKey(Context context) {
        // The per-device ANDROID_ID value from the system settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // The activation step of the expiry check. No licence server is named, so activation is always refused:
    // the dialog can only open the renewal address and end the app.
    public static void routeUpdate(Activity activity, String message, String url) {
        // Not cancelable, so the back key or an outside touch cannot close it; the single button
        // is the only way out.
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false).create();
        // The one button sits in the negative slot but is labelled with the system's OK text.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(android.R.string.ok),
                new LinkDialogListener(activity, message, url));
        dialog.show();
    }

    /**
     * Below 1024 the count is shown whole; otherwise one decimal in KB or MB. Examples: 1023 gives
     * "1023 B", 1536 gives "1.5 KB", 5242880 gives "5.0 MB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            // Locale.ROOT keeps the decimal point a dot whatever the device language.
            return String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0);
        }
        return String.format(Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024));
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            if (PermissionHelper.check(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
