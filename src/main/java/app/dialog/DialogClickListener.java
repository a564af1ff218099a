/*
 * Answers the file-saved dialog: the open button shows the saved file (task.first) from the
 * activity held in task.second, and every path ends by dismissing the dialog.
 */
package app.dialog;

import app.task.DispatchTask;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;

import storage.ConstantsHolder;

/**
 * The file-saved dialog (DispatchTask 12): its button (1) opens the saved file, its dismissal (0) closes it.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final DispatchTask task;
    public final int type;

    public DialogClickListener(DispatchTask task, int type) {
        this.task = task;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (type == 1) {
            ConstantsHolder.openFile((Activity) task.second, (File) task.first);
        }
        // Runs for both types, so the dismissal listener also ends here.
        dialog.dismiss();
    }
}
