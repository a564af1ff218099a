/*
 * Runs one download at a time. start cancels any earlier download, builds a DownloadInfo for the
 * target directory and file name, and launches a worker thread. The static current field is the
 * only shared state: a worker keeps copying only while current still points at its own thread, so
 * stop or a newer start ends it at its next buffer. Listener calls are posted to the main looper
 * in the order onStart, then onProgress, then either onFinish or onStop.
 */
package engine;

import app.webmenu.WebUtils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import events.PixelUtils;
import model.DownloadInfo;

/**
 * The download engine: fetches one URL at a time over HTTP on a worker thread.
 */
public final class Environment2 {
    private static volatile Thread current;

    // Downloads url into dir, named from WebUtils.settings, else from the URL's last segment; the name's last
    // part only, so that the file stays in dir.
    public static void start(String url, File dir, PixelUtils listener) {
        stop();
        DownloadInfo info = new DownloadInfo();
        info.path = dir.getPath();
        info.pathIsDirectory = true;
        Object name = WebUtils.settings == null ? null : WebUtils.settings.get(url);
        String fileName = name != null ? name.toString() : Uri.parse(url).getLastPathSegment();
        info.fileName = fileName == null ? null : new File(fileName).getName();
        Thread worker = new Thread(() -> download(url, info, listener));
        current = worker;
        worker.start();
    }

    // Cancels the running download.
    public static void stop() {
        // The worker notices at its next loop check and reports onStop; the bytes it already wrote
        // stay on disk.
        current = null;
    }

    private static void download(String url, DownloadInfo info, PixelUtils listener) {
        Thread self = Thread.currentThread();
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status outside 200 to 299 counts as a failure and ends with onStop.
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength returns -1 for an unknown size, which gives sizeKb 0 after integer
            // division.
            int max = connection.getContentLength();
            info.entry.header.sizeKb = max / 1024;
            File dir = new File(info.path);
            dir.mkdirs();
            int done = 0;
            int shown = -1;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dir, info.fileName))) {
                byte[] buffer = new byte[8192];
                for (int read; current == self && (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Progress is posted only when this number changes. With max 2,000,000 and
                    // done 50,000, it is 2, so a sized download posts at most 101 times. An
                    // unknown size steps once per 65,536 bytes instead.
                    int percent = max > 0 ? (int) (done * 100L / max) : done / 65536;
                    if (percent != shown) {
                        shown = percent;
                        int progress = done;
                        main.post(() -> listener.onProgress(info, progress, max));
                    }
                }
            } finally {
                connection.disconnect();
            }
            // A worker cancelled mid-copy fails this check and falls through to onStop.
            if (current == self) {
                current = null;
                main.post(() -> listener.onFinish(info));
                return;
            }
        } catch (Exception e) {
            Log.e("download", url, e);
        }
        main.post(listener::onStop);
    }
}
