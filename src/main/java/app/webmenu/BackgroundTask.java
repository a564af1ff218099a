/*
 * Runs off the UI thread because it does blocking network I/O. It reads the whole response from
 * url as a JSON object and compares its versionCode with the installed package's versionCode. Only
 * a higher remote code leads to an update dialog, which is shown on the UI thread. Any failure
 * along the way is logged and ends the check quietly.
 */
package app.webmenu;

import app.R;
import app.browser.BrowserActivity;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The start-up update check, run on its own thread: asks the update address for the newest version
 * ({"versionCode": n, "url": package address}) and offers a newer one in a dialog.
 */
public final class BackgroundTask implements Runnable {
    public final BrowserActivity activity;
    public final String url;
    public final boolean force;

    public BackgroundTask(BrowserActivity activity, String url, boolean force) {
        this.activity = activity;
        this.url = url;
        this.force = force;
    }

    @Override
    public void run() {
        JSONObject newest;
        int current;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                newest = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } finally {
                connection.disconnect();
            }
            current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("update", url, e);
            return;
        }
        // optInt gives 0 when versionCode is absent, so such a response never prompts over a
        // non-negative installed code; an equal version shows nothing either.
        if (newest.optInt("versionCode") <= current) {
            return;
        }
        String packageUrl = newest.optString("url");
        // With force set, back and outside touches cannot dismiss the dialog. The positive button
        // hands the package url to the download bar.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(R.string.b6)
                .setMessage(R.string.update_message)
                .setCancelable(!force)
                .setPositiveButton(R.string.update, (dialog, which) -> WebUtils.showBar(activity, packageUrl))
                .show());
    }
}
