package app.work;

import app.browser.BrowserActivity;
import app.webmenu.WebUtils;

import android.app.Activity;

/**
 * A link that is a download: opens the download panel for it (on the UI thread).
 */
public final class UrlLoadTask implements Runnable {
    public final BrowserActivity browser;
    public final Activity activity;
    public final String url;
    public final int type;

    public UrlLoadTask(BrowserActivity browser, Activity activity, String url, int type) {
        this.browser = browser;
        this.activity = activity;
        this.url = url;
        this.type = type;
    }

    @Override
    public void run() {
        WebUtils.showBar(activity, url);
    }
}
