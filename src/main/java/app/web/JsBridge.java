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

    @JavascriptInterface
    public void down(final String s, final String s2) {
        final WebViewConfigurator controller = this.controller;
        ((BrowserActivity)controller.context).runOnUiThread(new SharedPreferencesUpdater(controller.context, s2, s, 1));
    }

    @JavascriptInterface
    public void getSource(final String s) {
        if (!decodeBridgeString("xavHlsSPZGPEj3RydWVkY8SPZWbEkQ==").equals(s)) {
            if (decodeBridgeString("ZmXEkWRjxI9mYWxzZWRjxI9lYsST").equals(s)) {
                AppState.videoPortrait = decodeBridgeString("xavHlsSPZGPEj3RydWVkY8SPZWbEkQ==").equals(s);
            }
        }
        else {
            AppState.videoPortrait = decodeBridgeString("xavHlsSPZGPEj3RydWVkY8SPZWbEkQ==").equals(s);
        }
    }

    @JavascriptInterface
    public void openImage(final String s) {
        // Image requests from the page are ignored.
    }

}
