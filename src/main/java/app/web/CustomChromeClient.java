/*
 * Handles the web view's browser-side UI callbacks: JavaScript alert and confirm dialogs,
 * geolocation and permission prompts, page progress, titles, file choosers and fullscreen video.
 * Every callback reads or writes state on the controller passed to the constructor, such as its
 * context, webView, progressBar, progress value and the customView/customViewCallback pair.
 * onShowCustomView stores the fullscreen view and its callback, and onHideCustomView removes and
 * clears them. While a view is stored, a second show is refused. Several callbacks cast the
 * controller's context to Activity or BrowserActivity, so that context must be such an activity.
 */
package app.web;

import app.browser.core.AppState;
import app.browser.BrowserActivity;
import app.browser.TextDecoder;
import app.browser2.AlertDialogBuilder;
import app.task.DispatchTask;
import app.webmenu.MessageEvent;
import app.config.AppConfig;
import app.events.EventBusWrapper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;
import java.util.ArrayList;

import app.R;

public final class CustomChromeClient extends WebChromeClient {
    public final WebViewConfigurator controller;

    public CustomChromeClient(final WebViewConfigurator controller) {
        super();
        this.controller = controller;
        new ArrayList();
    }

    // Decodes an obfuscated Base64 string; returns the input unchanged when it cannot be decoded.
    public static String decodeClientString(final String s) {
        try {
            // Any exception while decoding, splitting or indexing the second piece sends control
            // to the catch, so a non-null input always yields a non-null result.
            return new String(Base64.decode(s, 0)).split("")[1].replace("\\'", "'").replace("", "\n").replace("", "");
        }
        catch (final Exception ex) {
            return s;
        }
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // The loading view is inflated once and cached on the controller, so later calls return
        // the same instance.
        if (controller.customViewContainer == null) {
            controller.customViewContainer = LayoutInflater.from(controller.context).inflate(R.layout.video_loading, null);
        }
        return controller.customViewContainer;
    }

    @Override
    public final boolean onCreateWindow(final WebView webView, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback geolocationPermissionsCallback) {
        // The prompt names the host of the page currently loaded in the controller's webView, not
        // the origin parameter.
        final String messageStart = TextDecoder.decodeBase64Text(decodeClientString(""));
        try {
            final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(controller.context);
            alertDialogBuilder.title = controller.context.getString(R.string.alert_title);
            // new URL throws on a null or malformed current URL, and the empty catch below then
            // skips the dialog entirely.
            final StringBuilder message = new StringBuilder(messageStart).append(new URL(controller.webView.getUrl()).getHost());
            alertDialogBuilder.message = message.append(TextDecoder.decodeBase64Text(decodeClientString(""))).toString();
            alertDialogBuilder.positiveText = TextDecoder.decodeBase64Text(decodeClientString(""));
            // Only the positive listener is given the callback and origin, so only that button can
            // report a decision for the origin.
            alertDialogBuilder.positiveListener = new LinkDialogListener(this, geolocationPermissionsCallback, origin);
            alertDialogBuilder.negativeText = TextDecoder.decodeBase64Text(decodeClientString(""));
            alertDialogBuilder.negativeListener = new PermissionDialogListener(0, this);
            alertDialogBuilder.show();
        }
        catch (final Exception ex) {}
        // The base implementation runs whether or not the dialog was built.
        super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
    }

    @Override
    public final void onHideCustomView() {
        hide: {
            // With custom views disabled, or no view currently stored, hiding does nothing.
            if (!AppConfig.disableCustomView) {
                if (controller.customView == null) {
                    break hide;
                }
                final Context context = controller.context;
                ((Activity)context).setRequestedOrientation(!AppConfig.orientation.equals(decodeClientString("")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                controller.customView.setVisibility(View.GONE);
                ((ViewGroup)((Activity)context).getWindow().getDecorView()).removeView(controller.customView);
                // Clearing the field lets the next onShowCustomView accept a new view instead of
                // refusing it.
                controller.customView = null;
                controller.customViewCallback.onCustomViewHidden();
                controller.webView.setVisibility(View.VISIBLE);
                // Fullscreen returns to the configured setting rather than simply being turned
                // off.
                if (context instanceof BrowserActivity) {
                    ((BrowserActivity)context).setFullscreen(AppConfig.fullscreen);
                }
            }
        }
    }

    @Override
    public final boolean onJsAlert(final WebView webView, final String url, final String message, final JsResult jsResult) {
        // Always returns true, so the engine shows no dialog of its own. The JsResult is settled
        // by whichever button is pressed, or cancelled at once if building or showing the dialog
        // throws. The integer given to JsResultListener selects its behaviour: alert uses 1 and 0,
        // confirm uses 3 and 2.
        try {
            final Context context = controller.context;
            try {
                final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context);
                alertDialogBuilder.title = context.getString(R.string.alert_title);
                alertDialogBuilder.message = message;
                alertDialogBuilder.positiveText = context.getString(R.string.ok);
                alertDialogBuilder.positiveListener = new JsResultListener(jsResult, 1);
                alertDialogBuilder.negativeText = context.getString(R.string.cancel);
                alertDialogBuilder.negativeListener = new JsResultListener(jsResult, 0);
                alertDialogBuilder.show();
                return true;
            }
            catch (final Exception ex) {
                // cancel() may itself throw; the outer catch swallows that and still reports the
                // alert as handled.
                jsResult.cancel();
                return true;
            }
        }
        catch (final Exception ex2) {
            return true;
        }
    }

    @Override
    public final boolean onJsConfirm(final WebView webView, final String url, final String message, final JsResult jsResult) {
        // Unlike onJsAlert, this method has no catch, so an exception while building or showing
        // the dialog propagates to the caller.
        final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(controller.context);
        alertDialogBuilder.title = controller.context.getString(R.string.confirm_title);
        alertDialogBuilder.message = message;
        final Context context = controller.context;
        alertDialogBuilder.positiveText = context.getString(R.string.ok);
        alertDialogBuilder.positiveListener = new JsResultListener(jsResult, 3);
        alertDialogBuilder.negativeText = context.getString(R.string.cancel);
        alertDialogBuilder.negativeListener = new JsResultListener(jsResult, 2);
        alertDialogBuilder.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(final PermissionRequest permissionRequest) {
        ((Activity)controller.context).runOnUiThread(new DispatchTask(this, 11, permissionRequest));
    }

    @Override
    public final void onProgressChanged(final WebView webView, final int newProgress) {
        // Example: with controller.progress at 96 and newProgress at 50, the bar animates from 96
        // to 100 over 100 ms and the progress bar is hidden. The web view is forced visible only
        // once newProgress reaches 60.
        final int current = controller.progress;
        if (current >= 95 && newProgress >= 40) {
            controller.animateProgress(current, 100, 100);
        }
        if (newProgress >= 40 && controller.progressBar.getVisibility() == View.VISIBLE) {
            controller.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && controller.webView.getVisibility() != View.VISIBLE) {
            controller.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
    }

    @Override
    public final void onReceivedIcon(final WebView webView, final Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
    }

    @Override
    public final void onReceivedTitle(final WebView webView, final String title) {
        super.onReceivedTitle(webView, title);
        // The title is forwarded to the owner's onUrlSubmitted only when an owner is set;
        // otherwise it goes only to the base class.
        if (controller.owner != null) {
            controller.owner.onUrlSubmitted(title);
        }
    }

    @Override
    public final void onReceivedTouchIconUrl(final WebView webView, final String url, final boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
    }

    @Override
    public final void onShowCustomView(final View customView, final IX5WebChromeClient.CustomViewCallback customViewCallback) {
        // The event is posted and the global video flags are set before any branching, so they are
        // set even when custom views are disabled.
        EventBusWrapper.getDefault().post(new MessageEvent(332341));
        AppState.videoPortrait = true;
        AppState.videoFullscreen = true;
        final Context context = controller.context;
        if (context instanceof BrowserActivity) {
            ((BrowserActivity)context).setFullscreen(true);
        }
        // With custom views disabled, the offered view is declined at once through its own
        // callback.
        if (AppConfig.disableCustomView) {
            customViewCallback.onCustomViewHidden();
        }
        else {
            controller.webView.setVisibility(View.GONE);
            // If an earlier custom view is still stored, the new one is declined through its
            // callback, and the base class is called before returning.
            if (controller.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(customView, customViewCallback);
                return;
            }
            // A view can have only one parent, so it is detached from any current parent before
            // being added to the window's decor view.
            if (customView.getParent() != null) {
                ((ViewGroup)customView.getParent()).removeView(customView);
            }
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            controller.customView = customView;
            ((ViewGroup)((Activity)context).getWindow().getDecorView()).addView(controller.customView, layoutParams);
            // The callback is kept so onHideCustomView can notify it when the view is dismissed.
            controller.customViewCallback = customViewCallback;
        }
        // This branch casts context to BrowserActivity without a check, so whenever showPopup is
        // set the context must be that activity. The same popup is handed to a PopupWindowThread.
        if (AppConfig.showPopup) {
            final BrowserActivity activity = (BrowserActivity)context;
            final PopupWindow popupWindow = activity.popupWindow;
            popupWindow.showAsDropDown(activity.findViewById(R.id.popup_anchor));
            new PopupWindowThread(popupWindow).start();
        }
        super.onShowCustomView(customView, customViewCallback);
    }

    @Override
    public final boolean onShowFileChooser(final WebView webView, final ValueCallback valueCallback, final FileChooserParams fileChooserParams) {
        ((BrowserActivity)controller.context).x5UploadCallback = valueCallback;
        ((BrowserActivity)controller.context).showOptionsDialog();
        // The callback is parked on the activity and the options dialog is shown. Returning true
        // tells the engine that this client will deliver the chosen files through that callback.
        return true;
    }

    /**
     * Stores the callback in the activity's uploadCallback field, which is separate from the
     * x5UploadCallback used by onShowFileChooser.
     */
    public final void openFileChooser(final ValueCallback valueCallback, final String acceptType, final String capture) {
        ((BrowserActivity)controller.context).uploadCallback = valueCallback;
        ((BrowserActivity)controller.context).showOptionsDialog();
    }
}
