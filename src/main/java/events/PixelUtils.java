package events;

import model.DownloadInfo;

/**
 * What the download engine reports; each call comes on the main thread.
 */
public abstract class PixelUtils {

    public void onStart() {
    }

    public void onCreate() {
    }

    public void onFinish(DownloadInfo info) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onProgress(DownloadInfo info, int current, int max) {
    }
}
