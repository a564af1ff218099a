package app.webmenu;

import app.browser.BrowserActivity;

/**
 * The start-up update check, run on its own thread.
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
    }
}
