package app.ui;

import app.browser.BrowserActivity;
import app.task.DispatchTask;

import android.webkit.DownloadListener;

/**
 * The system web view's download hook: checks the link off the UI thread (DispatchTask 8).
 */
public final class TaskQueue implements DownloadListener {
    public final BrowserActivity owner;

    public TaskQueue(BrowserActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long length) {
        new Thread(new DispatchTask(this, 8, url)).start();
    }
}
