/*
 * Opens a file in another app. The MIME type comes from the file name's extension, and the file is
 * shared as a FileProvider content URI under the package-name authority with read permission
 * granted. A toast reports when no app can handle it.
 */
package storage;

import app.R;
import app.webmenu.WebUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

public final class ConstantsHolder {
    // Opens the file in an app that views its type; a message when none takes it.
    public static void openFile(Activity activity, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName(), file),
                        type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WebUtils.showToast(activity, activity.getString(R.string.no_app));
        }
    }
}
