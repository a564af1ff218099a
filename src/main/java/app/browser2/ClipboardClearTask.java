package app.browser2;

import app.browser.BrowserActivity;
import app.browser.TextDecoder;

import android.content.ClipboardManager;
import android.os.Handler;
import android.util.Base64;

/**
 * Class to clear the clipboard.
 * Repeatedly resets the clipboard value by emptying it.
 */
public final class ClipboardClearTask implements Runnable {

    /**
     * The activity instance, to initialize clipboard manager from.
     */
    public final BrowserActivity context;

    /**
     * The link to the handler.
     */
    public final Handler handler;

    /**
     * The task variant.
     * Both variants behave the same.
     */
    public final int mode;

    /**
     * Creates new instance.
     *
     * @param activity The activity instance.
     * @param handler Handler object.
     * @param mode mode.
     */
    public ClipboardClearTask(BrowserActivity activity, Handler handler, int mode) {
        this.mode = mode;
        this.context = activity;
        this.handler = handler;
    }

    /**
     * Unwraps an encoded string literal; returns the input unchanged when it cannot be unwrapped.
     */
    public static String unwrap(String s) {
        String body;
        try {
            String decoded = new String(Base64.decode(s, Base64.DEFAULT));
            // The marker here differs from the one in DownloadListener, so each unwrap only
            // accepts its own literals.
            body = decoded.split("\u01d8\u00fc\u010f")[1];
        } catch (Exception e) {
            return s;
        }
        String unquoted = body.replace("\\'", "'");
        String withNewLines = unquoted.replace("\\n", "\n");
        return withNewLines.replace("\\r", "");
    }

    /**
     * The task iteration.
     */
    @Override
    public final void run() {
        // The service is looked up again on every run and may be null; clearing is then skipped
        // but the task still reschedules.
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(TextDecoder.decode(unwrap("x5bHnMSRx5jDvMSPeDV6RHVzU053N3BseElOamJHbHdZbTloY21URHVtWEVnOE82eDVyRWp3PT3HmMO8xI9iw7nEkQ==")));
        switch (mode) {
            case 0: {
                if (clipboard != null) {
                    try {
                        // Exceptions here are swallowed so that the repost below always runs.
                        clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                        clipboard.setText("");
                    } catch (Exception ex) {
                        // Platform thrown exception.
                    }
                }
                // The task reposts itself every 2000 ms and keeps running until it is removed from
                // the handler.
                handler.postDelayed(this, 2000);
                break;
            }
            default: {
                if (clipboard != null) {
                    try {
                        clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                        clipboard.setText("");
                    } catch (Exception ex) {
                        // Platform thrown exception.
                    }
                }
                handler.postDelayed(this, 2000);
            }
        }
    }
}
