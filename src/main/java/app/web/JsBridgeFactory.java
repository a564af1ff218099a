/*
 * Lets pages running in the system web view call into the app. A download request goes to the
 * activity's UI thread as a SharedPreferencesUpdater of type 1, and a page's source is passed to a
 * new JsBridge.
 */
package app.web;

import app.browser.BrowserActivity;

import android.webkit.JavascriptInterface;

/**
 * The system web view's twin of JsBridge.
 */
public final class JsBridgeFactory {
    public final WebViewSetup controller;

    public JsBridgeFactory(WebViewSetup controller) {
        this.controller = controller;
    }

    /**
     * The runOnUiThread hop is needed because the web view calls JavascriptInterface methods on
     * its own background thread, not the main one.
     */
    @JavascriptInterface
    public void down(String url, String name) {
        ((BrowserActivity) controller.context).runOnUiThread(new SharedPreferencesUpdater(controller.context, name, url, 1));
    }

    @JavascriptInterface
    public void getSource(String source) {
        new JsBridge(null).getSource(source);
    }

    @JavascriptInterface
    public void openImage(String url) {
        // Image requests from the page are ignored.
    }
}
