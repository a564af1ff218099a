/*
 * Plain holder read by DialogWrapper's constructor; a null message, button text or item list
 * leaves that part out of the dialog.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * What a DialogBuilder's dialog shows.
 */
public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence[] items;
    /**
     * Called with the dialog and the tapped item's position, after the dialog has been dismissed.
     */
    public DialogInterface.OnClickListener itemsListener;
    public DialogInterface.OnCancelListener onCancelListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
