/*
 * Exposes methods to page JavaScript: a download request that is forwarded to the UI thread, a
 * source report that may set the global videoPortrait flag, and an image request that is ignored.
 * down needs the controller's context to be a BrowserActivity.
 */
package app.web;

import app.browser.core.AppState;
import app.browser.BrowserActivity;

import android.util.Base64;
import android.webkit.JavascriptInterface;

public final class JsBridge
{
    // Decodes an obfuscated Base64 string; returns the input unchanged when it cannot be decoded.
    public static String decodeBridgeString(final String s) {
        try {
            // If the separator is missing, split returns a one-element array, so indexing [1]
            // throws and the input is returned unchanged.
            return new String(Base64.decode(s, 0)).split("dc\u010f")[1].replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
        }
        catch (final Exception ex) {
            return s;
        }
    }
    public final WebViewConfigurator controller;

    public JsBridge(final WebViewConfigurator controller) {
        super();
        this.controller = controller;

    }

    /**
     * Bridge calls arrive on a background thread, so the name and url are handed to a
     * SharedPreferencesUpdater with mode 1 and run on the UI thread.
     */
    @JavascriptInterface
    public void down(final String url, final String name) {
        ((BrowserActivity)controller.context).runOnUiThread(new SharedPreferencesUpdater(controller.context, name, url, 1));
    }

    @JavascriptInterface
    public void getSource(final String source) {
        // Only sources equal to one of the two decoded values touch the flag. videoPortrait is
        // then set to whether the source equals the first value; any other source leaves it
        // unchanged.
        if (!decodeBridgeString("xavHlsSPZGPEj3RydWVkY8SPZWbEkQ==").equals(source)) {
            if (decodeBridgeString("ZmXEkWRjxI9mYWxzZWRjxI9lYsST").equals(source)) {
                AppState.videoPortrait = decodeBridgeString("xavHlsSPZGPEj3RydWVkY8SPZWbEkQ==").equals(source);
            }
        }
        else {
            AppState.videoPortrait = decodeBridgeString("xavHlsSPZGPEj3RydWVkY8SPZWbEkQ==").equals(source);
        }
    }

    @JavascriptInterface
    public void openImage(final String url) {
        // Image requests from the page are ignored.
    }

}
