/*
 * Handles the long-press image menu. onClick serves X5: it closes the menu and passes the hit's
 * image address to onImageItem, which PositiveClickListener also calls for the system engine. Item
 * 0 saves the image on a new thread, 1 copies the address, 2 loads it in the browser, and any
 * other index does nothing.
 */
package app.webmenu;

import app.browser.BrowserActivity;
import app.task.DispatchTask;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The X5 image menu: 0 saves the image, 1 copies its address, 2 opens it in the web view, 3 closes.
 */
public final class ChoiceListener implements DialogInterface.OnClickListener {
    public final WebLongClickListener listener;
    public final WebView.HitTestResult result;

    public ChoiceListener(WebLongClickListener listener, WebView.HitTestResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        onImageItem(listener.activity, result.getExtra(), which);
    }

    // The image menu's items, on both engines.
    public static void onImageItem(Activity activity, String url, int which) {
        if (which == 0) {
            // Saving reads from the network, which must stay off the UI thread.
            new Thread(() -> saveImage(activity, url)).start();
        } else if (which == 1) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The address serves as both the clip's label and its text.
            clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
        } else if (which == 2) {
            ((BrowserActivity) activity).loadUrl(url);
        }
    }

    private static void saveImage(Activity activity, String url) {
        String name = Uri.parse(url).getLastPathSegment();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Without a last path segment, the name is the current millisecond count plus .jpg.
        // FileOutputStream overwrites any existing file with the same name.
        File file = new File(dir, name == null ? System.currentTimeMillis() + ".jpg" : name);
        dir.mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.e("image", url, e);
            return;
        }
        // The activity hears of the file only after a complete copy, on the UI thread, through
        // DispatchTask case 12.
        activity.runOnUiThread(new DispatchTask(file, 12, activity));
    }
}
