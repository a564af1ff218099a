/*
 * Runs a timed action for BrowserActivity on the callbacks of Android's CountDownTimer, with the
 * behaviour chosen by the integer given at construction. With action 0, each tick shows the
 * remaining whole seconds in countdownView, and the finish loads the home page if the splash is
 * still visible. With any other action, each tick re-applies the orientation chosen by
 * AppState.videoPortrait and the finish does nothing. The countdown begins only when start() is
 * called on the instance. decodeText is a standalone string helper that nothing here calls.
 */
package app.browser2;

import app.browser.core.AppState;
import app.browser.BrowserActivity;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public final class CountdownAction extends CountDownTimer {

    /**
     * Value 0 selects the splash countdown; every other value selects the orientation lock.
     */
    public final int action;
    public final BrowserActivity browser;

    public static void ignore(String first, String second) {
    }

    public static String marker() {
        return "k8y0n_07jh";
    }

    /**
     * Both times are in milliseconds and go straight to CountDownTimer, which calls onTick about
     * once per countDownInterval and onFinish once millisInFuture has elapsed.
     */
    public CountdownAction(BrowserActivity browser, long millisInFuture, long countDownInterval, int action) {
        super(millisInFuture, countDownInterval);
        this.action = action;
        this.browser = browser;
        marker();
    }

    @Override
    public final void onFinish() {
        int currentAction = this.action;
        BrowserActivity activity = this.browser;
        switch (currentAction) {
            case 0:
                // A skipped splash (OptionClickListener) has loaded the home page already.
                if (activity.splashContainer.getVisibility() == View.VISIBLE) {
                    activity.loadHomeUrl();
                }
                marker();
                break;
            default:
                marker();
        }

    }

    @Override
    public final void onTick(long millisUntilFinished) {
        int currentAction = this.action;
        BrowserActivity activity = this.browser;
        switch (currentAction) {
            case 0:
                TextView infoView = activity.countdownView;
                // Integer division truncates, so 2999 ms left shows 2 and the last tick before
                // finishing can show 0.
                long seconds = millisUntilFinished / 1000L;
                marker();
                infoView.setText(String.valueOf(seconds));
                marker();
                break;
            default:
                // Because this runs on every tick, a change to AppState.videoPortrait during the
                // countdown takes effect by the next tick.
                activity.setRequestedOrientation(AppState.videoPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                marker();
        }

    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it; returns the input unchanged on failure
    public static String decodeText(String encoded) {
        String text;
        try {
            System.nanoTime();
            // Flag 0 is Base64.DEFAULT; malformed input, or text lacking the separator below,
            // throws and returns the input unchanged.
            byte[] bytes = Base64.decode(encoded, 0);
            System.currentTimeMillis();
            String decoded = new String(bytes);
            marker();
            ignore("\u01d6d\u0101", "\u01d6d\u0101");
            // The separator is a fixed three-character string; parts[1] is the text after its
            // first occurrence and before any second one.
            String[] parts = decoded.split("\u01d6d\u0101");
            VelocityTracker.obtain();
            text = parts[1];
        } catch (Exception e) {
            marker();
            return encoded;
        }

        Resources.getSystem();
        marker();
        ignore("\\'", "\\'");
        marker();
        SystemClock.elapsedRealtime();
        // The replacements run in this order: \' becomes ', a literal backslash-n becomes a
        // newline, and a literal backslash-r is dropped. For example, a\'b\nc\r becomes a'b, then
        // a line break, then c.
        text = text.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        marker();
        ignore("\\n", "\\n");
        marker();
        Runtime.getRuntime();
        text = text.replace("\\n", "\n");
        ViewConfiguration.getLongPressTimeout();
        marker();
        Looper.getMainLooper();
        marker();
        ignore("", "");
        text = text.replace("\\r", "");
        System.nanoTime();
        marker();
        return text;
    }
}
