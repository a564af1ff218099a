/*
 * Builds an AlertDialog straight from AlertParams in its constructor: optional message and one
 * positive button, a ListView of items when given, and a cancel and a dismiss listener.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A dialog with a title, a message, a button and a list of items, as its params give.
 */
public final class DialogWrapper extends AlertDialog {

    public DialogWrapper(AlertParams params, DialogInterface.OnClickListener dismissListener) {
        super(params.context);
        setTitle(params.title);
        if (params.message != null) {
            setMessage(params.message);
        }
        if (params.positiveText != null) {
            setButton(BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        }
        if (params.items != null) {
            ListView list = new ListView(params.context);
            list.setAdapter(new ArrayAdapter<>(params.context, android.R.layout.simple_list_item_1, params.items));
            // Dismisses before calling itemsListener, so the listener runs with the dialog already
            // closing and can open another.
            list.setOnItemClickListener((parent, view, position, id) -> {
                dismiss();
                params.itemsListener.onClick(this, position);
            });
            setView(list);
        }
        setOnCancelListener(params.onCancelListener);
        if (dismissListener != null) {
            // Runs on every dismissal, whether by button, item tap, back key or close(), always
            // with 0 as the button value.
            setOnDismissListener(dialog -> dismissListener.onClick(dialog, 0));
        }
    }

    public void close() {
        dismiss();
    }
}
