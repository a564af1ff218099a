/*
 * Observes touches without consuming them.
 */
package app.task;

import app.browser.BrowserActivity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on a field: handed on unchanged.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int type;
    public final BrowserActivity browser;

    public TouchListener(int type, BrowserActivity browser) {
        this.type = type;
        this.browser = browser;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event to the view's own handling, such as focus and cursor
        // placement.
        return false;
    }
}
