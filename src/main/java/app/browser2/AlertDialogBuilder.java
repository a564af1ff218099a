package app.browser2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds and shows an alert dialog from its fields; a button is added when its text is set. Closing the dialog
 * without a button (back key) counts as the negative button, so a page's dialog always gets its answer.
 */
public final class AlertDialogBuilder {
    public final Context context;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
            builder.setOnCancelListener(dialog -> negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
        }
        return builder.show();
    }
}
