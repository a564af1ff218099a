package app.browser2;

import app.browser.BrowserActivity;

import android.content.DialogInterface;

/**
 * Class to handle cancel events.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {

    /**
     * Browser activity.
     */
    public final BrowserActivity activity;

    /**
     * Creates a new instance.
     *
     * @param ba Host browser activity.
     */
    public CancelListener(BrowserActivity ba) {
        activity = ba;
    }

    /**
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public final void onCancel(DialogInterface di) {
        // Cancelling the dialog clears the activity's pending upload callbacks.
        activity.clearUploadCallbacks();
    }
}
