package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a DialogWrapper from its params; the dismiss listener runs when the dialog goes away.
 */
public final class DialogBuilder {
    public final AlertParams params;
    public DialogInterface.OnClickListener dismissListener;

    public DialogBuilder(Context context) {
        params = new AlertParams(context);
    }

    public void setDismissListener(DialogInterface.OnClickListener listener) {
        dismissListener = listener;
    }

    public DialogWrapper create() {
        return new DialogWrapper(params, dismissListener);
    }
}
