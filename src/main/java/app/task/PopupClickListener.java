/*
 * Starts a download from the panel's button: flips the buttons to the downloading state, then
 * hands the URL, the public Downloads folder and a DownloadListener to Environment2.start.
 */
package app.task;

import app.browser.BrowserActivity;
import app.browser2.DownloadListener;

import android.os.Environment;
import android.view.View;

import engine.Environment2;

/**
 * The download panel's start button: downloads the URL into the downloads folder.
 */
public final class PopupClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final String url;
    public final int type;

    public PopupClickListener(BrowserActivity activity, String url, int type) {
        this.activity = activity;
        this.url = url;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        // Flipped before the download begins, so a second tap cannot start another; DownloadUiStep
        // type 7 flips them back afterwards.
        activity.downloadButton.setEnabled(false);
        activity.stopButton.setEnabled(true);
        Environment2.start(url, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                new DownloadListener(this));
    }
}
