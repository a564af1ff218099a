package app.browser2;

import app.browser.TextDecoder;
import app.task.PopupClickListener;

import android.util.Base64;

import java.io.File;
import java.text.DecimalFormat;

import app.R;

import events.PixelUtils;
import model.DownloadInfo;
import storage.ConstantsHolder;
import app.webmenu.WebUtils;
import app.config.AppConfig;
import util.PathUtils;

public final class DownloadListener extends PixelUtils {

    /**
     * Host popup.
     */
    public final PopupClickListener host;

    /**
     * Creates new instance.
     *
     * @param popup The click listener.
     */
    public DownloadListener(PopupClickListener popup) {
        super();
        host = popup;
    }

    /**
     * Unwraps an encoded string literal; returns the input unchanged when it cannot be unwrapped.
     */
    public static String unwrap(String s) {
        String body;
        try {
            String decoded = new String(Base64.decode(s, Base64.DEFAULT));
            // Only the text after the first marker is kept. If the input isn't Base64 or has no
            // marker, an exception is thrown and the input comes back unchanged.
            body = decoded.split("\u01dab\u0107")[1];
        } catch (Exception e) {
            return s;
        }
        // Escapes are undone in a fixed order: quotes first, then newlines, and carriage-return
        // escapes are dropped.
        String unquoted = body.replace("\\'", "'");
        String withNewLines = unquoted.replace("\\n", "\n");
        return withNewLines.replace("\\r", "");
    }

    /**
     * @see events.PixelUtils#onStart()
     */
    @Override
    public final void onStart() {
    }

    /**
     * @see events.PixelUtils#onCreate()
     */
    @Override
    public final void onCreate() {
    }

    /**
     * @see events.PixelUtils#onFinish(DownloadInfo)
     */
    @Override
    public final void onFinish(DownloadInfo info) {
        host.activity.runOnUiThread(new androidx.activity.DownloadUiStep(7, this));
        String path = info.path;
        if (path != null && info.pathIsDirectory) {
            // A directory path only becomes a file path when a file name is present; otherwise the
            // path is set to null.
            path = info.fileName != null ? PathUtils.joinPath(path, info.fileName) : null;
        }
        if (path != null) {
            ConstantsHolder.openFile(host.activity.hostActivity, new File(path));
        }
        WebUtils.showToast(host.activity,
                String.format(host.activity.getString(R.string.ar), path));
    }

    /**
     * @see events.PixelUtils#onPause()
     */
    @Override
    public final void onPause() {
    }

    /**
     * @see events.PixelUtils#onStop()
     */
    @Override
    public final void onStop() {
    }

    /**
     * @see events.PixelUtils#onResume()
     */
    @Override
    public final void onResume() {
    }

    /**
     * @see events.PixelUtils#onDestroy()
     */
    @Override
    public final void onDestroy() {
    }

    /**
     * @see events.PixelUtils#onProgress(DownloadInfo, int, int)
     */
    @Override
    public final void onProgress(DownloadInfo info, int current, int max) {
        String loaded = AppConfig.formatSize(current);
        String maxSize = AppConfig.formatSize(max);
        String size = loaded + "/" + maxSize;
        String percents;
        if (max > 0) {
            // The long multiplication keeps current times 100 from overflowing int, and the
            // division truncates: 512 of 2048 gives 25.
            percents = new DecimalFormat(TextDecoder.decode(unwrap("w7rDusSJx5pixId3N3pEdXNTRHc3cGx4SU1qTGpBd3c3cGx4SU5teDVqRWhRPT3HmmLEh8O5x5zEiQ==")))
                    .format(current * 100L / max) + "%";
        } else {
            // A max of zero or less would break the division, so a fixed text is shown instead.
            percents = (TextDecoder.decode(unwrap("YWPEi8eaYsSHWldiRWhjTzZaY1NETUM0d01DWER1bVhFZzhlY3c3ckVodz09x5pixIfHnMWrxIs=")));
        }
        host.activity.titleView.setText(info.fileName + "\n" + String.format(host.activity.getString(R.string.b0), size,
                percents,
                AppConfig.formatSize(info.entry.header.sizeKb * 1024L)));
    }
}
