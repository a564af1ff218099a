package app.browser.widget;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 engine's view: the activity takes an active view of this type for the X5 engine.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
    }
}
