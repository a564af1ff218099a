package app.compat;

import android.view.WindowManager;

public final class ScreenUtils {

    // Lets a full screen window extend into the display cutout.
    public static void setNotchMode(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
