/*
 * Skips the splash on a click, but only when consent was given at construction; without consent a
 * click does nothing and the splash stays.
 */
package app.browser2;

import app.browser.BrowserActivity;

import android.view.View;

/**
 * The splash's image (0) and countdown (1): skip the splash when consent is given.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final BrowserActivity browser;
    public final boolean consentGiven;
    public final int which;

    public OptionClickListener(BrowserActivity browser, boolean consentGiven, int which) {
        this.browser = browser;
        this.consentGiven = consentGiven;
        this.which = which;
    }

    @Override
    public void onClick(View view) {
        // which is not read, so the image and the countdown behave the same.
        if (consentGiven) {
            browser.loadHomeUrl();
        }
    }
}
