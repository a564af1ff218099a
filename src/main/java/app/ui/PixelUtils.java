package app.ui;

import app.R;
import app.browser.BrowserActivity;

import android.app.Activity;

public final class PixelUtils {
    // The web views' text zoom in percent, kept in AppConfig.preferences.
    public static int textZoom;

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    // Colours the bars with the colour sampled from the page.
    public static void applyPixel(BrowserActivity activity, int color) {
        activity.findViewById(R.id.e2).setBackgroundColor(color);
        activity.findViewById(R.id.cu).setBackgroundColor(color);
        setStatusBarColor(activity, color);
    }
}
