/*
 * Hides the keyboard and loads whatever the address field holds when Enter is pressed; other keys
 * pass through untouched so ordinary typing still reaches the field.
 */
package app.browser2;

import app.browser.BrowserActivity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The address field's Enter key: loads the typed address and hides the keyboard.
 */
public final class KeyListener implements View.OnKeyListener {
    public final BrowserActivity browser;

    public KeyListener(BrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Enter sends both a down and an up event; acting only on down makes each press load once,
        // and returning false for the up event and for other keys leaves them to the view.
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        InputMethodManager input = (InputMethodManager) browser.getSystemService(Context.INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // The raw text is passed as typed; any completion of a partial address is left to
        // BrowserActivity.loadUrl.
        browser.loadUrl(browser.urlInput.getText().toString());
        return true;
    }
}
