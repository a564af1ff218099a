/*
 * Runs on the main looper so the views it builds and hides belong to the UI thread.
 */
package app.dialog;

import app.browser.BrowserActivity;
import app.browser.touch.ScrollTouchWebView;
import app.browser.touch.TouchWebView;
import app.browser2.ClipboardClearTask;
import app.browser2.WebClientAdapter;
import app.browser2.WebClientDelegate;
import app.bridge.BrowserBridge;
import app.config.AppConfig;
import app.ui.TaskQueue;
import app.web.WebViewConfigurator;
import app.web.WebViewSetup;
import app.webmenu.WebLongClickListener;
import app.webmenu.WebLongPressListener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.QbSdk;

/**
 * The activity's deferred work: message 1 builds the browser, message 0 hides the progress bar after a page.
 */
public final class MessageHandler extends Handler {
    public final BrowserActivity activity;

    public MessageHandler(BrowserActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        BrowserActivity activity = this.activity;
        if (message.what == 0) {
            if (activity.progressBar != null) {
                activity.progressBar.setVisibility(View.GONE);
            }
            return;
        }
        if (message.what != 1) {
            return;
        }
        // Must run before either configurator below, since both are handed activity.progressBar.
        activity.initProgressBar();
        ViewGroup view;
        // When the X5 engine is forced off, the system WebView is built with the system-side
        // setup, client, long-press menu and download hook; otherwise the X5 view with its
        // counterparts, so exactly one of systemWebView and x5WebView is set.
        if (QbSdk.getIsSysWebViewForcedByOuter()) {
            TouchWebView webView = new TouchWebView(activity);
            activity.systemWebView = webView;
            new WebViewSetup(activity, webView, activity.progressBar, activity);
            webView.setWebViewClient(new WebClientDelegate(0, activity));
            webView.setOnLongClickListener(new WebLongPressListener(activity, webView));
            webView.setDownloadListener(new TaskQueue(activity));
            view = webView;
        } else {
            ScrollTouchWebView webView = new ScrollTouchWebView(activity);
            activity.x5WebView = webView;
            new WebViewConfigurator(activity, webView, activity.progressBar, activity);
            webView.setWebViewClient(new WebClientAdapter(0, activity));
            // Comes after x5WebView is assigned.
            activity.configureX5Extension();
            webView.setOnLongClickListener(new WebLongClickListener(activity, webView));
            webView.setDownloadListener(new BrowserBridge(activity));
            view = webView;
        }
        // The view fills the container; activeWebView then points at whichever engine's view was
        // built.
        activity.webContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.activeWebView = view;
        if (!AppConfig.screenshotsAllowed) {
            // Posted rather than run at once, so it runs after this message has finished.
            post(new ClipboardClearTask(activity, this, 0));
        }
        // With the splash on, the home page is loaded instead from the splash's click listeners.
        if (!AppConfig.splashEnabled) {
            activity.loadHomeUrl();
        }
    }
}
