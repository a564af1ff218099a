package app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Hides the progress bar of a web view's configurator (type 1: X5, 0: system) once it has run to 100.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final int type;
    public final Object controller;

    public AnimatorEndListener(int type, Object controller) {
        this.type = type;
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ProgressBar progressBar = type == 1
                ? ((WebViewConfigurator) controller).progressBar : ((WebViewSetup) controller).progressBar;
        if (progressBar.getProgress() >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
