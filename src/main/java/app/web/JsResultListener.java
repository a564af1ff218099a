/*
 * Settles a page's alert or confirm dialog when one of its buttons is pressed, for either the X5
 * JsResult or the system one. Each constructor sets one result and leaves the other null, so
 * onClick picks the engine by whichever is set.
 */
package app.web;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Buttons of a page's alert and confirm dialogs: types 1 and 3 confirm, 0 and 2 cancel.
 */
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final android.webkit.JsResult nativeResult;
    public final int type;

    public JsResultListener(JsResult result, int type) {
        this.result = result;
        this.nativeResult = null;
        this.type = type;
    }

    public JsResultListener(android.webkit.JsResult result, int type) {
        this.result = null;
        this.nativeResult = result;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only type decides the outcome; the pressed button index is ignored. For example, type 3
        // confirms and type 2 cancels on any button.
        boolean confirm = type == 1 || type == 3;
        if (result != null) {
            if (confirm) {
                result.confirm();
            } else {
                result.cancel();
            }
        } else if (confirm) {
            nativeResult.confirm();
        } else {
            nativeResult.cancel();
        }
    }
}
