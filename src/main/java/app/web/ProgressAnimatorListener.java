/*
 * Copies each animated progress value into a configurator's progress field and into its bar, so
 * the field and the bar show the same number on every frame.
 */
package app.web;

import android.animation.ValueAnimator;

/**
 * Moves the progress bar of a web view's configurator (type 1: X5, 0: system) with the animation.
 */
public final class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final Object controller;

    public ProgressAnimatorListener(int type, Object controller) {
        this.type = type;
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does; any other value
        // type fails this cast.
        int value = (Integer) animation.getAnimatedValue();
        // type decides the cast: 1 must come with a WebViewConfigurator, and any other value with
        // a WebViewSetup, or the cast throws.
        if (type == 1) {
            WebViewConfigurator configurator = (WebViewConfigurator) controller;
            configurator.progress = value;
            configurator.progressBar.setProgress(value);
        } else {
            WebViewSetup setup = (WebViewSetup) controller;
            setup.progress = value;
            setup.progressBar.setProgress(value);
        }
    }
}
