/*
 * Runs one of several deferred actions chosen by an integer type code fixed at construction, so
 * one Runnable class can carry many unrelated jobs. Each instance holds two untyped operands,
 * first and second, whose casts depend on the type; run() switches on the type and casts them to
 * match. Some branches post a new DownloadUiStep wrapping this task to the browser's main handler.
 * Others grant or deny web permission requests after a runtime permission check, or show toasts
 * and dialogs. decodeBase64 turns stored Base64 text into strings and returns the input unchanged
 * if decoding fails.
 */
package app.task;

import app.bridge.BrowserBridge;
import app.browser.BrowserActivity;
import app.browser.TextDecoder;
import app.webmenu.WebUtils;
import app.dialog.DialogClickListener;
import app.menu.MenuCallback;
import app.menu.MenuModel;
import app.web.ChromeClientFactory;
import app.web.CustomChromeClient;
import app.webmenu.RequestInterceptor;
import app.work.TaskHandler;
import app.work.TaskTracker;
import app.work.TrackedTask;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import androidx.activity.DownloadUiStep;
import androidx.fragment.app.DispatchTarget;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.R;

import app.dialog.AlertParams;
import app.dialog.DialogBuilder;
import app.ui.TaskQueue;
import app.compat.ActivityRecreator;
import app.compat.LifecycleCallbacks;
import app.permission.PermissionHelper;
import app.events.EventBusWrapper;
import app.event.EventEntry;

/**
 * Immutable once built: all three fields are final, so run() acts on the operands fixed at
 * construction, and running the same instance twice repeats the same action.
 */
public final class DispatchTask implements Runnable {
    /**
     * Second operand. Depending on type it is a Context, a popup, an Application, a dispatch
     * target, a tracked task, a URL string, a permission request or a reflection target.
     */
    public final Object second;
    /**
     * First operand, usually the object that owns the action (presenter, tracker, bridge, factory,
     * file), or the toast text in the default branch.
     */
    public final Object first;
    /**
     * Selects the switch branch in run(). Codes 0 to 12 have their own branches; any other value
     * falls to the default toast branch.
     */
    public final int type;

    /**
     * Takes first before second; the other two-operand constructor takes them the other way round,
     * so callers must match the argument order to the constructor they pick.
     */
    public DispatchTask(final Object first, final int type, final Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
        emptyString();
    }

    /**
     * Same fields as the other two-operand constructor, but second comes first in the argument
     * list.
     */
    public DispatchTask(final Object second, final Object first, final int type) {
        this.type = type;
        this.second = second;
        this.first = first;
        emptyString();
    }

    /**
     * Fixes the type at 6 and builds its own RequestInterceptor as the second operand, so run()
     * posts whatever that interceptor resolves to the given event bus.
     */
    public DispatchTask(final EventBusWrapper eventBus) {
        this.type = 6;
        this.first = eventBus;
        this.second = new RequestInterceptor(10);
        emptyString();
    }


    /**
     * Does nothing with its arguments. Calls to it have no effect on the result of any branch.
     */
    public static void logTrace(final String s, final String s2) {
    }

    /**
     * Always returns the empty string; callers discard the result.
     */
    public static String emptyString() {
        return "";
    }

    /**
     * Returns the decoded text after quote unescaping, or the original argument whenever any step
     * in the try block throws.
     */
    public static String decodeBase64(final String s) {
        final String value;
        try {
            // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which the
            // catch below turns into returning s.
            final byte[] decode = Base64.decode(s, 0);
            Locale.getDefault();
            final String text = new String(decode);
            emptyString();
            Calendar.getInstance();
            value = text.split("")[1];
        } catch (Exception ex) {
            emptyString();
            // Fallback path: the caller gets back exactly the string it passed in.
            return s;
        }
        Collections.emptyList();
        emptyString();
        Resources.getSystem();
        emptyString();
        System.currentTimeMillis();
        // Turns each escaped quote (backslash then apostrophe) back into a plain apostrophe.
        String replace = value.replace("\\'", "'");
        Locale.getDefault();
        emptyString();
        logTrace("", "");
        emptyString();
        SystemClock.uptimeMillis();
        final String replace2 = replace.replace("", "\n");
        ViewConfiguration.getPressedStateDuration();
        emptyString();
        emptyString();
        replace = replace2.replace("", "");
        TimeUnit.values();
        emptyString();
        return replace;
    }

    @Override
    public final void run() {
        // The type chosen at construction selects which deferred action runs.
        switch (this.type) {
            // Also reached for any type code without its own case. second must be a Context and
            // first a String, or the casts throw ClassCastException.
            default: {
                Toast.makeText((Context) this.second, (String) this.first, Toast.LENGTH_LONG).show();
                emptyString();
                return;
            }
            case 0: {
                // Tells the menu's callback that the menu changed, but only when both the menu and
                // its callback are set.
                final MenuPresenter menuPresenter = (MenuPresenter) this.first;
                final MenuModel menu = menuPresenter.menu;
                if (menu != null) {
                    final MenuCallback callback = menu.callback;
                    if (callback != null) {
                        callback.onMenuChanged(menu);
                    }
                }
                // The popup is only touched while the menu view is attached to a window. A null
                // window token means the view is detached, and showing a popup then could fail.
                final View menuView = (View) menuPresenter.menuView;
                if (menuView != null && menuView.getWindowToken() != null) {
                    final OverflowPopup popup = (OverflowPopup) this.second;
                    int shown = 0;
                    // shown becomes 1 if the popup was already showing, or if it has an anchor and
                    // is shown now. A popup with no anchor is left unshown and is not recorded.
                    if (!popup.isShowing()) {
                        if (popup.anchor != null) {
                            popup.show(0, 0, false, false);
                            shown = 1;
                        }
                    } else {
                        shown = 1;
                    }
                    if (shown != 0) {
                        // Recorded only when the popup is actually on screen, so overflowPopup
                        // never points to a popup that failed to show.
                        menuPresenter.overflowPopup = popup;
                    }
                }
                // Cleared on every path, including a detached view, so the pending open request is
                // consumed exactly once.
                menuPresenter.pendingOpen = null;
                emptyString();
                return;
            }
            // first is stored as the callbacks' current activity as-is, with no cast or null
            // check.
            case 1: {
                ((LifecycleCallbacks) this.second).currentActivity = this.first;
                emptyString();
                return;
            }
            case 2: {
                final Application application = (Application) this.second;
                final LifecycleCallbacks callbacks = (LifecycleCallbacks) this.first;
                Looper.getMainLooper();
                // Stops this callbacks object from receiving further activity lifecycle events
                // from the application.
                application.unregisterActivityLifecycleCallbacks(callbacks);
                emptyString();
                return;
            }
            case 4: {
                final RequestInterceptor requestInterceptor = (RequestInterceptor) this.first;
                final DispatchTarget target = (DispatchTarget) this.second;
                // A missing target fails fast with IllegalArgumentException before any queue
                // lookup.
                if (target == null) {
                    requestInterceptor.getClass();
                    emptyString();
                    final String decodeBase64 = decodeBase64("");
                    throw new IllegalArgumentException(TextDecoder.decodeBase64Alt(decodeBase64));
                }
                emptyString();
                Thread.yield();
                final String decodeBase64Alt = TextDecoder.decodeBase64Alt(decodeBase64(""));
                // Reads the map without a lock first; only a miss falls through to the second read
                // under a lock.
                LinkedList list = (LinkedList) ((HashMap) requestInterceptor.queues).get(decodeBase64Alt);
                if (list == null) {
                    // Locks on the interned key, so every task looking up the same key shares one
                    // monitor and the second read sees the result of any put made under that same
                    // lock.
                    synchronized (decodeBase64Alt.intern()) {
                        list = (LinkedList) ((HashMap) requestInterceptor.queues).get(decodeBase64Alt);
                    }
                }
                if (list != null) {
                    // Nothing is dispatched if the key has no queue even after the locked read.
                    RequestInterceptor.dispatch(list, target);
                }
                emptyString();
                return;
            }
            case 5: {
                // Notifies the source handler first and then drops the task id, so the id still
                // counts as active while onTaskDone runs.
                final TaskTracker tracker = (TaskTracker) this.first;
                ((TaskHandler) tracker.source.handler).onTaskDone((TrackedTask) this.second);
                // Boxing the id with Integer.valueOf makes remove match the element equal to the
                // id. On a List it would not remove the element at that index.
                tracker.activeIds.remove(Integer.valueOf(((TrackedTask) this.second).id));
                emptyString();
                return;
            }
            case 6: {
                // Resolving a null entry throws IllegalStateException, so nothing is ever posted
                // for an unresolved entry.
                final EventEntry entry = ((RequestInterceptor) this.second).resolve();
                if (entry == null) {
                    emptyString();
                    logTrace("", "");
                    final String decodeBase642 = decodeBase64("");
                    throw new IllegalStateException(TextDecoder.decodeBase64Alt(decodeBase642));
                }
                ((EventBusWrapper) this.first).post(entry);
                emptyString();
                return;
            }
            case 9: {
                // If the browser does not handle the URL as a redirect, a DownloadUiStep with code
                // 11 wrapping this task is posted to the main handler. Case 8 below does the same
                // through a TaskQueue owner, with code 10.
                final BrowserBridge bridge = (BrowserBridge) this.first;
                if (!bridge.browser.handleUrlRedirect(bridge.browser.hostActivity, (String) this.second)) {
                    bridge.browser.mainHandler.post(new DownloadUiStep(11, this));
                }
                emptyString();
                return;
            }
            case 8: {
                final TaskQueue taskQueue = (TaskQueue) this.first;
                if (!taskQueue.owner.handleUrlRedirect(taskQueue.owner.hostActivity, (String) this.second)) {
                    taskQueue.owner.mainHandler.post(new DownloadUiStep(10, this));
                }
                emptyString();
                return;
            }
            // second must be the URL string; it goes straight to the activity's loadUrl.
            case 7: {
                ((BrowserActivity) this.first).loadUrl((String) this.second);
                emptyString();
                return;
            }
            case 3: {
                try {
                    // Prefers the three-argument method found by ActivityRecreator. The
                    // two-argument form is used only when that field is null.
                    final Method methodThreeArgs = ActivityRecreator.methodThreeArgs;
                    final Object argument = this.first;
                    final Object target = this.second;
                    // The three-argument call passes first, false and a decoded string, invoked on
                    // second as receiver.
                    if (methodThreeArgs != null) {
                        final Object[] args = new Object[3];
                        args[0] = argument;
                        args[1] = false;
                        emptyString();
                        Locale.getDefault();
                        args[2] = TextDecoder.decodeBase64Alt(decodeBase64(""));
                        methodThreeArgs.invoke(target, args);
                    } else {
                        // If this method is also null, invoke throws NullPointerException. Its
                        // class is not exactly RuntimeException, so the next catch swallows it
                        // silently.
                        final Method methodTwoArgs = ActivityRecreator.methodTwoArgs;
                        final Object[] args2 = new Object[2];
                        args2[0] = argument;
                        args2[1] = false;
                        Parcel.obtain();
                        methodTwoArgs.invoke(target, args2);
                    }
                } catch (RuntimeException ex) {
                    // Only a plain RuntimeException, not a subclass, with a message starting with
                    // the decoded prefix is rethrown. Any other RuntimeException is dropped
                    // without logging.
                    if (ex.getClass() == RuntimeException.class && ex.getMessage() != null) {
                        final String message = ex.getMessage();
                        emptyString();
                        logTrace("", "");
                        if (message.startsWith(TextDecoder.decodeBase64Alt(decodeBase64("")))) {
                            throw ex;
                        }
                    }
                } catch (Throwable t) {
                    // Everything else, including InvocationTargetException from the reflected
                    // call, is logged as an error and not rethrown.
                    emptyString();
                    logTrace("", "");
                    final String tag = TextDecoder.decodeBase64Alt(decodeBase64(""));
                    emptyString();
                    VelocityTracker.obtain();
                    Log.e(tag, TextDecoder.decodeBase64Alt(decodeBase64("")), t);
                }
                emptyString();
                return;
            }
            case 10: {
                final ChromeClientFactory chromeClientFactory = (ChromeClientFactory) this.first;
                final PermissionRequest permissionRequest = (PermissionRequest) this.second;
                final String[] resources = permissionRequest.getResources();
                chromeClientFactory.getClass();
                // permission starts empty and holds at most one permission name. A later resource
                // that matches overwrites any earlier match, so the last matching resource wins.
                final int length = resources.length;
                emptyString();
                logTrace("", "");
                String permission = "";
                // Map the requested web resources to a runtime permission.
                for (int i = 0; i < length; ++i) {
                    final String resource = resources[i];
                    emptyString();
                    logTrace("", "");
                    // Two checks chained this way: the first resource test wins outright, and the
                    // second is tried only when the first fails.
                    if (!resource.contains(TextDecoder.decodeBase64Alt(decodeBase64("")))) {
                        emptyString();
                        if (resource.contains(TextDecoder.decodeBase64Alt(decodeBase64("")))) {
                            emptyString();
                            Thread.yield();
                            permission = TextDecoder.decodeBase64Alt(decodeBase64(""));
                        }
                    } else {
                        emptyString();
                        Thread.yield();
                        permission = TextDecoder.decodeBase64Alt(decodeBase64(""));
                    }
                    emptyString();
                    System.nanoTime();
                    // The resource skips the final assignment only when neither of these two tests
                    // matches. Matching either one sets permission to the third decoded value.
                    if (!resource.contains(TextDecoder.decodeBase64Alt(decodeBase64("")))) {
                        emptyString();
                        ViewConfiguration.getPressedStateDuration();
                        if (!resource.contains(TextDecoder.decodeBase64Alt(decodeBase64("")))) {
                            continue;
                        }
                    }
                    emptyString();
                    logTrace("", "");
                    permission = TextDecoder.decodeBase64Alt(decodeBase64(""));
                }
                // No resource matched, so no runtime permission applies and the request is granted
                // below without any check.
                if (!"".equals(permission)) {
                    final Context context = chromeClientFactory.controller.context;
                    final String[] requestPermissions = {permission};
                    // A null context also skips the check and falls through to grant.
                    if (context != null) {
                        final Boolean granted;
                        // Below API 23 (M) permissions are granted at install time, so the request
                        // is treated as granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int missing = 0;
                            for (final String requested : requestPermissions) {
                                if (PermissionHelper.check(context, requested) != PackageManager.PERMISSION_GRANTED) {
                                    missing = 1;
                                    break;
                                }
                            }
                            // Any missing permission makes this branch ask the user and deny the
                            // current web request now. The page must ask again after the user
                            // answers.
                            if (missing != 0) {
                                PermissionHelper.request((Activity) context, requestPermissions);
                                granted = Boolean.FALSE;
                            } else {
                                granted = Boolean.TRUE;
                            }
                        } else {
                            granted = Boolean.TRUE;
                        }
                        // On denial a toast is shown and the request is denied; returning here
                        // keeps grant below from also running.
                        if (!granted) {
                            emptyString();
                            logTrace("", "");
                            WebUtils.showToast(context, TextDecoder.decodeBase64Alt(decodeBase64("")));
                            permissionRequest.deny();
                            return;
                        }
                    }
                }
                // Grants every resource the page asked for, not only the one mapped to a
                // permission.
                permissionRequest.grant(permissionRequest.getResources());
                emptyString();
                return;
            }
            case 11: {
                final CustomChromeClient customChromeClient = (CustomChromeClient) this.first;
                // Same logic as case 10, but for the external-interface PermissionRequest type
                // instead of android.webkit's, using the CustomChromeClient's controller context.
                final com.tencent.smtt.export.external.interfaces.PermissionRequest permissionRequest2 = (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.second;
                final String[] resources2 = permissionRequest2.getResources();
                customChromeClient.getClass();
                final int length2 = resources2.length;
                emptyString();
                System.currentTimeMillis();
                String permission2 = "";
                // Map the requested web resources to a runtime permission.
                for (int j = 0; j < length2; ++j) {
                    final String resource2 = resources2[j];
                    emptyString();
                    System.currentTimeMillis();
                    if (!resource2.contains(TextDecoder.decodeBase64Alt(decodeBase64("")))) {
                        emptyString();
                        logTrace("", "");
                        if (resource2.contains(TextDecoder.decodeBase64Alt(decodeBase64("")))) {
                            emptyString();
                            logTrace("", "");
                            permission2 = TextDecoder.decodeBase64Alt(decodeBase64(""));
                        }
                    } else {
                        emptyString();
                        logTrace("", "");
                        permission2 = TextDecoder.decodeBase64Alt(decodeBase64(""));
                    }
                    emptyString();
                    Calendar.getInstance();
                    if (!resource2.contains(TextDecoder.decodeBase64Alt(decodeBase64("")))) {
                        emptyString();
                        logTrace("", "");
                        if (!resource2.contains(TextDecoder.decodeBase64Alt(decodeBase64("")))) {
                            continue;
                        }
                    }
                    emptyString();
                    logTrace("", "");
                    permission2 = TextDecoder.decodeBase64Alt(decodeBase64(""));
                }
                // Empty means no resource matched; the request is granted without any check, as in
                // case 10.
                if (!"".equals(permission2)) {
                    final Context context = customChromeClient.controller.context;
                    final String[] requestPermissions2 = {permission2};
                    if (context != null) {
                        final Boolean granted2;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int missing2 = 0;
                            for (final String requested2 : requestPermissions2) {
                                if (PermissionHelper.check(context, requested2) != PackageManager.PERMISSION_GRANTED) {
                                    missing2 = 1;
                                    break;
                                }
                            }
                            if (missing2 != 0) {
                                PermissionHelper.request((Activity) context, requestPermissions2);
                                granted2 = Boolean.FALSE;
                            } else {
                                granted2 = Boolean.TRUE;
                            }
                        } else {
                            granted2 = Boolean.TRUE;
                        }
                        if (!granted2) {
                            emptyString();
                            logTrace("", "");
                            WebUtils.showToast(context, TextDecoder.decodeBase64Alt(decodeBase64("")));
                            permissionRequest2.deny();
                            return;
                        }
                    }
                }
                // As in case 10, grants all requested resources once the check passes or is
                // skipped.
                permissionRequest2.grant(permissionRequest2.getResources());
                emptyString();
                return;
            }
            case 12: {
                final Context context = (Context) this.second;
                final File file = (File) this.first;
                // first must be a File and second a Context. The file URI becomes the data of the
                // broadcast intent below.
                final Uri parse = Uri.fromFile(file);
                emptyString();
                logTrace("", "");
                final Intent intent = new Intent(TextDecoder.decodeBase64Alt(decodeBase64("")), parse);

                // The broadcast goes out before the dialog is built, so it is sent even if
                // building or showing the dialog fails.
                context.sendBroadcast(intent);
                final DialogBuilder builder = new DialogBuilder(context);
                final AlertParams titleParams = builder.params;
                titleParams.title = titleParams.context.getText(R.string.file_dialog_title);
                // The message string resource is used as a format pattern, with the File filling
                // its first placeholder through the File's string form.
                final String format = String.format(context.getString(R.string.file_dialog_message), file);
                builder.params.message = format;
                final DialogClickListener buttonListener = new DialogClickListener(this, 1);
                final AlertParams buttonParams = builder.params;
                buttonParams.positiveText = buttonParams.context.getText(R.string.file_dialog_button);
                builder.params.positiveListener = buttonListener;
                // The positive button and the dismiss listener are both DialogClickListeners
                // around this task, told apart by codes 1 and 0.
                builder.setDismissListener(new DialogClickListener(this, 0));
                final Dialog dialog = builder.create();
                // Not cancelable, so back and outside touches do not close it. The positive button
                // is the intended way out, and the dismiss listener still runs when the dialog
                // closes.
                dialog.setCancelable(false);
                dialog.show();
                emptyString();
                return;
            }
        }
    }

}
