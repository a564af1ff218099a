package app.browser.touch;

import app.browser.widget.BaseWebView;

import android.content.Context;

/**
 * The browser's X5 web view.
 */
public final class ScrollTouchWebView extends BaseWebView {

    public ScrollTouchWebView(Context context) {
        super(context);
        // The page-finished client samples the page's colour from the drawing cache.
        setDrawingCacheEnabled(true);
    }
}
