/*
 * Chrome client for the system WebView: every callback reads and writes the shared WebViewSetup
 * controller, so the custom-view, progress and dialog state seen here is the same the setup and
 * AnimatorEndListener use.
 */
package app.web;

import app.R;
import app.browser.BrowserActivity;
import app.browser.core.AppState;
import app.browser2.AlertDialogBuilder;
import app.config.AppConfig;
import app.events.EventBusWrapper;
import app.task.DispatchTask;
import app.webmenu.MessageEvent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.net.URL;

/**
 * The system web view's twin of CustomChromeClient.
 */
public final class ChromeClientFactory extends WebChromeClient {
    public final WebViewSetup controller;

    public ChromeClientFactory(WebViewSetup controller) {
        this.controller = controller;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Inflated on first request and then kept on the controller, so later videos reuse the
        // same view.
        if (controller.loadingView == null) {
            controller.loadingView = LayoutInflater.from(controller.context).inflate(R.layout.video_loading, null);
        }
        return controller.loadingView;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        try {
            AlertDialogBuilder dialog = new AlertDialogBuilder(controller.context);
            dialog.title = controller.context.getString(R.string.alert_title);
            // The message is the current page's host; a null or malformed URL throws, and the
            // catch then skips the dialog entirely.
            dialog.message = new URL(controller.webView.getUrl()).getHost();
            dialog.positiveText = controller.context.getString(R.string.ok);
            dialog.positiveListener = new LinkDialogListener(this, callback, origin);
            dialog.negativeText = controller.context.getString(R.string.cancel);
            // AlertDialogBuilder routes a back-key close to this negative listener too, so the
            // prompt always gets an answer.
            dialog.negativeListener = new PermissionDialogListener(0, this);
            dialog.show();
        } catch (Exception e) {
        }
        // Runs whether or not the dialog was shown.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        // Nothing to undo when custom views are disabled or none is showing.
        if (AppConfig.disableCustomView || controller.customView == null) {
            return;
        }
        Context context = controller.context;
        ((Activity) context).setRequestedOrientation(!AppConfig.orientation.equals(CustomChromeClient.decodeClientString("")) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        controller.customView.setVisibility(View.GONE);
        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(controller.customView);
        // The field is cleared before the callback, so a new custom view requested from inside it
        // is not refused as a duplicate.
        controller.customView = null;
        controller.customViewCallback.onCustomViewHidden();
        controller.webView.setVisibility(View.VISIBLE);
        // Restores the configured fullscreen setting that onShowCustomView overrode.
        if (context instanceof BrowserActivity) {
            ((BrowserActivity) context).setFullscreen(AppConfig.fullscreen);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true tells the WebView this client owns the dialog and will confirm or cancel
        // the JsResult through one of the two listeners.
        return showJsDialog(R.string.alert_title, message, new JsResultListener(result, 1), new JsResultListener(result, 0));
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return showJsDialog(R.string.confirm_title, message, new JsResultListener(result, 3), new JsResultListener(result, 2));
    }

    private boolean showJsDialog(int title, String message, JsResultListener ok, JsResultListener cancel) {
        Context context = controller.context;
        AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.title = context.getString(title);
        dialog.message = message;
        dialog.positiveText = context.getString(R.string.ok);
        dialog.positiveListener = ok;
        dialog.negativeText = context.getString(R.string.cancel);
        dialog.negativeListener = cancel;
        dialog.show();
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        ((Activity) controller.context).runOnUiThread(new DispatchTask(this, 10, request));
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Example: controller.progress at 96 with a new value of 50 starts the animation to 100
        // and hides a visible bar; since 50 is below 60, the web view's visibility is left alone.
        int current = controller.progress;
        if (current >= 95 && progress >= 40) {
            controller.animateProgress(current, 100, 100);
        }
        // The bar is hidden from 40 on, whatever the animation is doing.
        if (progress >= 40 && controller.progressBar.getVisibility() == View.VISIBLE) {
            controller.progressBar.setVisibility(View.GONE);
        }
        // Reveals a web view hidden earlier, for instance by onShowCustomView, once the page is
        // well along.
        if (progress >= 60 && controller.webView.getVisibility() != View.VISIBLE) {
            controller.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (controller.host != null) {
            // Hands the page title to the host, not the URL.
            controller.host.onUrlSubmitted(title);
        }
    }

    @Override
    public void onShowCustomView(View customView, CustomViewCallback callback) {
        EventBusWrapper.getDefault().post(new MessageEvent(332341));
        // Both flags are set before the branch below, so they are set even when the custom view is
        // refused.
        AppState.videoPortrait = true;
        AppState.videoFullscreen = true;
        Context context = controller.context;
        if (context instanceof BrowserActivity) {
            ((BrowserActivity) context).setFullscreen(true);
        }
        if (AppConfig.disableCustomView) {
            // Refused at once, so the page drops back out of its fullscreen request.
            callback.onCustomViewHidden();
        } else {
            controller.webView.setVisibility(View.GONE);
            if (controller.customView != null) {
                // A custom view is already shown, so the new one is refused; the early return also
                // skips the popup.
                callback.onCustomViewHidden();
                return;
            }
            // A View can have only one parent, and adding it elsewhere while attached throws, so
            // it is detached first.
            if (customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            controller.customView = customView;
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(customView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Kept so onHideCustomView can report the view as hidden.
            controller.customViewCallback = callback;
        }
        if (AppConfig.showPopup) {
            // Casts without checking, so this branch needs the controller's context to be the
            // BrowserActivity.
            BrowserActivity activity = (BrowserActivity) context;
            PopupWindow popupWindow = activity.popupWindow;
            popupWindow.showAsDropDown(activity.findViewById(R.id.popup_anchor));
            new PopupWindowThread(popupWindow).start();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        ((BrowserActivity) controller.context).nativeUploadCallback = callback;
        ((BrowserActivity) controller.context).showOptionsDialog();
        // Returning true tells the WebView the app has taken charge of the chooser and its
        // callback.
        return true;
    }
}
