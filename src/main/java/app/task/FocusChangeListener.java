/*
 * Selects the whole address when the field gains focus, so typing replaces it, and hides the
 * keyboard when focus leaves.
 */
package app.task;

import app.browser.BrowserActivity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The address field's focus: selects the address on focus, hides the keyboard when focus leaves.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final BrowserActivity browser;
    public final int type;

    public FocusChangeListener(BrowserActivity browser, int type) {
        this.browser = browser;
        this.type = type;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            browser.urlInput.selectAll();
        } else {
            // Uses the view's window token, the field losing focus, to close the soft keyboard.
            InputMethodManager input = (InputMethodManager) browser.getSystemService(Context.INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
