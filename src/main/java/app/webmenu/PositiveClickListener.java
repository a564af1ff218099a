/*
 * Serves two dialogs, chosen by whether result is set. With a system hit result, it closes the
 * menu and runs the chosen image item through ChoiceListener.onImageItem, as the X5 path does.
 * Otherwise it opens url in another app.
 */
package app.webmenu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * The start-up notice's OK button (opens the notice's address), and the system engine's image menu
 * (the items of ChoiceListener).
 */
public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String url;
    public final WebView.HitTestResult result;

    public PositiveClickListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
        this.result = null;
    }

    public PositiveClickListener(WebLongPressListener listener, WebView.HitTestResult result) {
        this.activity = listener.activity;
        this.url = null;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (result != null) {
            dialog.dismiss();
            ChoiceListener.onImageItem(activity, result.getExtra(), which);
        } else if (!"".equals(url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
