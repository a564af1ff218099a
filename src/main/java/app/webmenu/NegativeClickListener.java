package app.webmenu;

import android.content.DialogInterface;
import android.os.Process;

/**
 * The start-up notice's close button: closes the notice, and ends the app when the notice may not be passed.
 */
public final class NegativeClickListener implements DialogInterface.OnClickListener {
    public final boolean cancelable;

    public NegativeClickListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!cancelable) {
            Process.killProcess(Process.myPid());
        }
    }
}
