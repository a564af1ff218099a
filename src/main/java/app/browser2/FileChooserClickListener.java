/*
 * Handles button presses in dialogs shown by BrowserActivity, again choosing behaviour by an
 * action integer fixed at construction. Actions 0 to 2 dismiss the dialog and then open a settings
 * screen, stop there, or request storage permissions. Action 3 is an upload-source picker, where
 * the tapped item index decides between capturing into a new private file and opening a file
 * chooser. Action 4 does nothing, and any larger value finishes the activity. Results arrive in
 * the activity's onActivityResult under request code 11 for the new file and 10000 for the
 * choosers, with pendingPhotoUri holding the target file's URI for code 11.
 */
package app.browser2;

import app.browser.BrowserActivity;
import app.browser.TextDecoder;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.permission.PermissionHelper;
import app.webmenu.WebUtils;

public final class FileChooserClickListener implements DialogInterface.OnClickListener {

    /**
     * Selects the branch taken in onClick; which, the tapped item or button, matters only for
     * action 3.
     */
    public final int action;
    public final BrowserActivity browser;

    public static String blank() {
        return "";
    }

    public FileChooserClickListener(BrowserActivity browser, int action) {
        this.action = action;
        this.browser = browser;
        blank();
    }

    public static void ignore(String first, String second) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int currentAction = this.action;
        BrowserActivity activity = this.browser;
        switch (currentAction) {
            case 0:
                dialog.dismiss();
                blank();
                SystemClock.uptimeMillis();
                // The decoded string becomes the Intent action; startActivity throws
                // ActivityNotFoundException if no app handles it.
                String settingsAction = TextDecoder.decodeBase64Alt(decodeIntentValue(""));
                activity.startActivity(new Intent(settingsAction));
                blank();
                return;
            case 1:
                dialog.dismiss();
                blank();
                return;
            case 2:
                dialog.dismiss();
                // Asks for the activity's storagePermissions set again, after the dialog has
                // explained why they are needed.
                PermissionHelper.request(activity, BrowserActivity.storagePermissions);
                blank();
                return;
            case 3:
                // Option 0 writes to a new file shared through FileProvider; options 1 and 2 open a chooser
                if (which != 0) {
                    blank();
                    // Options 1 and 2 share this chooser title; which values above 2 start
                    // nothing.
                    String chooserTitle = TextDecoder.decodeBase64Alt(decodeIntentValue(""));
                    if (which != 1) {
                        if (which == 2) {
                            blank();
                            ignore("", "");
                            String pickAction = TextDecoder.decodeBase64Alt(decodeIntentValue(""));
                            Intent pickIntent = new Intent(pickAction);
                            blank();
                            pickIntent.setType("*/*");
                            // Option 1 uses the same request code 10000, so both chooser results
                            // arrive under one code.
                            activity.startActivityForResult(Intent.createChooser(pickIntent, chooserTitle), 10000);
                        }
                    } else {
                        blank();
                        Looper.getMainLooper();
                        String contentAction = TextDecoder.decodeBase64Alt(decodeIntentValue(""));
                        Intent contentIntent = new Intent(contentAction);
                        blank();
                        Executors.defaultThreadFactory();
                        contentIntent.addCategory(TextDecoder.decodeBase64Alt(decodeIntentValue("")));
                        blank();
                        Locale.getDefault();
                        contentIntent.setType(TextDecoder.decodeBase64Alt(decodeIntentValue("")));
                        activity.startActivityForResult(Intent.createChooser(contentIntent, chooserTitle), 10000);
                    }
                } else {
                    blank();
                    ignore("", "");
                    String intentAction = TextDecoder.decodeBase64Alt(decodeIntentValue(""));
                    new Intent(intentAction);
                    File filesDir = activity.getFilesDir();
                    long currentTimeMillis = System.currentTimeMillis();
                    blank();
                    ignore("", "");
                    // Prefixing the current time in milliseconds gives each capture its own name,
                    // for example 123456789 followed by the decoded suffix.
                    String fileName = currentTimeMillis + TextDecoder.decodeBase64Alt(decodeIntentValue(""));
                    File outputFile = new File(filesDir, fileName);
                    // For a new name the parent folder is created first; an existing file with the
                    // same name is deleted so the capture starts empty.
                    if (!outputFile.exists()) {
                        outputFile.getParentFile().mkdirs();
                    } else if (outputFile.exists()) {
                        outputFile.delete();
                    }

                    try {
                        Intent intent = new Intent(intentAction);
                        String packageName = activity.getPackageName();
                        blank();
                        ignore("", "");
                        // The authority is the package name plus a decoded suffix and must match a
                        // FileProvider declared in the manifest. Otherwise getUriForFile throws
                        // IllegalArgumentException, which the catch shows as a toast. The URI is
                        // kept in pendingPhotoUri for the result of request 11.
                        Uri outputUri = activity.pendingPhotoUri = FileProvider.getUriForFile(activity, packageName + TextDecoder.decodeBase64Alt(decodeIntentValue("")), outputFile);
                        blank();
                        // The file URI is attached under a decoded extra key before the capture
                        // activity starts.
                        intent.putExtra(TextDecoder.decodeBase64Alt(decodeIntentValue("")), outputUri);
                        activity.startActivityForResult(intent, 11);
                    } catch (Exception e) {
                        WebUtils.showToast(activity, e.getMessage());
                        // On failure the activity's upload callbacks are cleared as well as the
                        // error being shown.
                        activity.clearUploadCallbacks();
                    }
                }
                blank();
                return;
            case 4:
                blank();
                return;
            default:
                // Any action value above 4 closes the whole activity.
                activity.finish();
                blank();
        }
    }

    // Base64-decodes the input, keeps its second part and unescapes it; returns the input unchanged on failure
    public static String decodeIntentValue(String encoded) {
        String text;
        try {
            Collections.emptyList();
            // Flag 0 is Base64.DEFAULT; bad input or a missing second part throws and returns the
            // input unchanged.
            byte[] bytes = Base64.decode(encoded, 0);
            String decoded = new String(bytes);
            blank();
            ignore("", "");
            text = decoded.split("")[1];
        } catch (Exception e) {
            blank();
            return encoded;
        }

        ViewConfiguration.getLongPressTimeout();
        blank();
        blank();
        ignore("'", "'");
        // For example, don\'t becomes don't.
        text = text.replace("\\'", "'");
        Locale.getDefault();
        blank();
        ignore("", "");
        blank();
        Parcel.obtain();
        text = text.replace("", "\n");
        blank();
        ignore("", "");
        blank();
        ignore("", "");
        text = text.replace("", "");
        blank();
        return text;
    }
}
