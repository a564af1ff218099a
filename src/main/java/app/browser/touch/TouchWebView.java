package app.browser.touch;

import android.content.Context;
import android.webkit.WebView;

/**
 * The browser's system web view.
 */
public final class TouchWebView extends WebView {

    public TouchWebView(Context context) {
        super(context);
    }
}
