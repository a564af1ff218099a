/*
 * The geolocation prompt's deny button only dismisses the dialog. It invokes no geolocation
 * callback, so the page's origin is never granted.
 */
package app.web;

import android.content.DialogInterface;

/**
 * The geolocation prompt's deny button: closes the prompt.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object client;

    public PermissionDialogListener(int type, Object client) {
        this.type = type;
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
