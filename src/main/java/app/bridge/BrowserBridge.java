package app.bridge;

import app.browser.BrowserActivity;
import app.task.DispatchTask;

import com.tencent.smtt.sdk.DownloadListener;

/**
 * The X5 web view's download hook: checks the link off the UI thread (DispatchTask 9).
 */
public final class BrowserBridge implements DownloadListener {
    public final BrowserActivity browser;

    public BrowserBridge(BrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long length) {
        new Thread(new DispatchTask(this, 9, url)).start();
    }
}
