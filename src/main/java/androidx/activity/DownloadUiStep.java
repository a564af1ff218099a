package androidx.activity;

import app.bridge.BrowserBridge;
import app.browser.BrowserActivity;
import app.browser2.DownloadListener;
import app.task.DispatchTask;
import app.ui.TaskQueue;

import android.view.View;

/**
 * UI-thread steps of the download path: 7 resets the download panel after a download, 10 and 11 load a link
 * that is no download in the web view (system and X5 engine).
 */
public final class DownloadUiStep implements Runnable {
    public final int type;
    public final Object source;

    public DownloadUiStep(int type, Object source) {
        this.type = type;
        this.source = source;
    }

    @Override
    public void run() {
        if (type == 7) {
            BrowserActivity activity = ((DownloadListener) source).host.activity;
            activity.downloadPanel.setVisibility(View.GONE);
            activity.downloadButton.setEnabled(true);
            activity.stopButton.setEnabled(false);
            return;
        }
        DispatchTask task = (DispatchTask) source;
        BrowserActivity activity = type == 10
                ? ((TaskQueue) task.first).owner : ((BrowserBridge) task.first).browser;
        activity.loadUrl((String) task.second);
    }
}
