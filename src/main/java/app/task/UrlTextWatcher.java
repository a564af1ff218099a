/*
 * Text watcher whose three callbacks are empty; edits to the address field trigger nothing here.
 */
package app.task;

import app.browser.BrowserActivity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the address field; the address is taken when Enter is pressed (KeyListener).
 */
public final class UrlTextWatcher implements TextWatcher {
    public final BrowserActivity browser;
    public final int type;

    public UrlTextWatcher(BrowserActivity browser, int type) {
        this.browser = browser;
        this.type = type;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
    }
}
