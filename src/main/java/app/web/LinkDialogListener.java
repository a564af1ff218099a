/*
 * Serves as the positive button of two kinds of dialog, told apart by which fields the constructor
 * filled. The geolocation constructors, one per engine, keep a callback and an origin and leave
 * activity and url null; the link constructor does the reverse. onClick tries the X5 callback
 * first, then the system one. Only when both are null does it open url and end the process.
 */
package app.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.webkit.GeolocationPermissions;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

/**
 * Two dialogs' positive button: the expiry dialog's opens the renewal address and ends the app, which may not
 * be used past it; the geolocation prompt's grants the page's origin.
 */
public final class LinkDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String message;
    public final String url;
    public final Object client;
    public final GeolocationPermissionsCallback callback;
    public final GeolocationPermissions.Callback nativeCallback;
    public final String origin;

    public LinkDialogListener(Activity activity, String message, String url) {
        this.activity = activity;
        this.message = message;
        this.url = url;
        this.client = null;
        this.callback = null;
        this.nativeCallback = null;
        this.origin = null;
    }

    public LinkDialogListener(CustomChromeClient client, GeolocationPermissionsCallback callback, String origin) {
        this.activity = null;
        this.message = null;
        this.url = null;
        this.client = client;
        this.callback = callback;
        this.nativeCallback = null;
        this.origin = origin;
    }

    public LinkDialogListener(ChromeClientFactory client, GeolocationPermissions.Callback callback, String origin) {
        this.activity = null;
        this.message = null;
        this.url = null;
        this.client = client;
        this.callback = null;
        this.nativeCallback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            // The two true arguments allow the origin and ask the engine to retain that choice.
            callback.invoke(origin, true, true);
        } else if (nativeCallback != null) {
            nativeCallback.invoke(origin, true, true);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            // startActivity is called first, so the view intent is already handed to the system
            // when this process is killed.
            Process.killProcess(Process.myPid());
        }
    }
}
