/*
 * Starts the browser activity once under Robolectric as a runnable program rather than a check: it
 * asserts nothing and prints a report to standard output. It keeps traffic local, takes the home
 * URL and an optional link from system properties, builds the activity with a MAIN intent or a
 * VIEW intent for the link, lets simulated time run, then prints the engine in use, the loaded URL
 * and which of five views are visible.
 */
package app.browser;

import app.R;
import app.config.AppConfig;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start under Robolectric (see README): -Dhome sets the home URL, -Dlink opens a link instead.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() {
        BrowserTestBase.keepTrafficLocal();
        // Without -Dhome the configured home list stays as it is.
        AppConfig.homeUrls = System.getProperty("home", AppConfig.homeUrls);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String link = System.getProperty("link", "");
        // An empty or absent -Dlink keeps the MAIN intent.
        if (!link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // 3.5 s of simulated time passes the 3 s start-up countdown that StartTest waits out, so
        // the report shows the state after it.
        BrowserTestBase.idle(3500);
        // The engine is judged by which web view the activity made active.
        boolean x5 = activity.activeWebView == activity.x5WebView;
        System.out.println("engine: " + (x5 ? "X5 (" + activity.x5WebView.getClass().getName() + ")"
                : "system (" + activity.systemWebView.getClass().getName() + ")"));
        System.out.println("url loaded: " + (x5 ? activity.x5WebView.getUrl() : activity.systemWebView.getUrl()));
        System.out.println("splash: " + shown(activity, R.id.d9) + ", top bar: " + shown(activity, R.id.e2)
                + ", web area: " + shown(activity, R.id.d8) + ", bottom bar: " + shown(activity, R.id.cu)
                + ", download panel: " + shown(activity, R.id.d7));
    }

    private static String shown(BrowserActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
