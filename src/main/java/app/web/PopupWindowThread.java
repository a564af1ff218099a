package app.web;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

/**
 * Closes the orientation popup of a full screen video after a few seconds.
 */
public final class PopupWindowThread extends Thread {
    public static final long DELAY = 3000L;
    public final PopupWindow popupWindow;

    public PopupWindowThread(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(DELAY);
        } catch (InterruptedException e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(popupWindow::dismiss);
    }
}
