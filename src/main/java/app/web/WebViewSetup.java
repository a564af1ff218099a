/*
 * Configures a TouchWebView and its progress bar for the browser activity. It registers a
 * JavaScript bridge, restores the text zoom from shared preferences, applies WebSettings, and
 * installs web and chrome clients built around this instance. Its public fields hold view state
 * such as progress, customView and customViewCallback. animateProgress drives the progress bar
 * through a single ValueAnimator that each new call replaces.
 */
package app.web;

import app.browser.core.AppState;
import app.browser.BrowserActivity;
import app.browser.TextDecoder;
import app.browser.touch.TouchWebView;
import app.browser2.WebClientDelegate;

import app.ui.PixelUtils;
import app.config.AppConfig;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

public final class WebViewSetup {
    // Decodes an obfuscated Base64 string; returns the input unchanged when it cannot be decoded.
    public static String decodeSetupString(final String s) {
        try {
            return new String(Base64.decode(s, 0)).split("\u01da\u01dc\u0109")[1].replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
        }
        catch (final Exception ex) {
            return s;
        }
    }
    public final BrowserActivity host;

    public final Context context;
    public final TouchWebView webView;
    public final ProgressBar progressBar;
    public WebSettings settings;
    public int progress;
    public View customView;
    public View loadingView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public ValueAnimator progressAnimator;

    public WebViewSetup(final BrowserActivity host, final TouchWebView webView, final ProgressBar progressBar, final BrowserActivity context) {
        super();
        progress = 0;
        // The clients are built before any field is assigned, so any field read inside their
        // constructors would still be null. They are installed on the web view only at the end.
        final WebClientDelegate client = new WebClientDelegate(1, this);
        final ChromeClientFactory factory = new ChromeClientFactory(this);
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        this.settings = webView.getSettings();
        webView.addJavascriptInterface(new JsBridgeFactory(this), TextDecoder.decodeBase64Text(decodeSetupString("x5THmMSJx5rHnMSJeDV6RHVjU0R3N3BseElOcVlYWmhYMjlpYXNPNlpjU0RabUhFZ3c9Pceax5zEiceaYsSL")));
        this.settings.setBlockNetworkImage(false);
        // The app-wide context must already exist; otherwise construction stops with
        // IllegalStateException after only the bridge and image-loading setting have been applied.
        final Context appContext = AppState.instance;
        if (appContext == null) {
            throw new IllegalStateException();
        }
        final int textZoom = PixelUtils.textZoom;
        // Preferences are opened lazily and cached in AppConfig, so later callers reuse the same
        // instance.
        if (AppConfig.preferences == null) {
            AppConfig.preferences = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
        }
        // When no "ts" key is stored, the zoom falls back to the current PixelUtils.textZoom.
        PixelUtils.textZoom = AppConfig.preferences.getInt("ts", textZoom);
        // Example: a stored zoom of 30 is below 50, so it is reset to 100 and that 100 is written
        // back with a synchronous commit. A stored 120 is used as is.
        if (PixelUtils.textZoom < 50) {
            PixelUtils.textZoom = 100;
            final Context zoomContext = AppState.instance;
            if (null == zoomContext) {
                throw new IllegalStateException();
            }
            final int zoom = PixelUtils.textZoom;
            if (AppConfig.preferences == null) {
                AppConfig.preferences = zoomContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }
            AppConfig.preferences.edit().putInt("ts", zoom).commit();
        }
        this.settings.setTextZoom(PixelUtils.textZoom);
        final WebSettings settings2 = webView.getSettings();
        settings2.setJavaScriptEnabled(true);
        settings2.setJavaScriptCanOpenWindowsAutomatically(true);
        settings2.setAllowFileAccess(true);
        settings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings2.setSupportZoom(false);
        settings2.setBuiltInZoomControls(false);
        settings2.setDisplayZoomControls(false);
        settings2.setUseWideViewPort(true);
        settings2.setSupportMultipleWindows(false);
        settings2.setLoadWithOverviewMode(true);
        // An empty configured user agent keeps the engine's default string.
        if (!"".equals(AppConfig.userAgent)) {
            settings2.setUserAgentString(AppConfig.userAgent);
        }
        settings2.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings2.setDatabaseEnabled(true);
        settings2.setDomStorageEnabled(true);
        settings2.setGeolocationEnabled(true);
        settings2.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // getDir creates the private directory if it does not exist yet.
        webView.getContext().getApplicationContext().getDir(TextDecoder.decodeBase64Text(decodeSetupString("xavHnMSLx5rHnMSJeDVwaHhJWER1bVhFZzJOaFkyaGx3N3BseElObFk4U0bHmsecxIlkw7rEjQ==")), Context.MODE_MULTI_PROCESS).getPath();
        // The database directory comes from the view's own context, unlike the application context
        // used on the line above.
        settings2.setDatabasePath(webView.getContext().getDir(TextDecoder.decodeBase64Text(decodeSetupString("Y8eYxI3HmsecxIl3N3JEdk1TSHc3cGx4SU5rWVhSaFltRnpaY082WmNTRHg1akhtTVNIx5rHnMSJZWLEjw==")), Context.MODE_MULTI_PROCESS).getPath());
        settings2.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings2.setLoadsImagesAutomatically(true);
        settings2.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        progressBar.setProgress(0);
        // The bar spans 0 to 100, the same range as the page progress values reported to the
        // chrome client.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(factory);
    }

    /**
     * Any running animation is replaced. Its update listeners are removed before cancel so the old
     * animator sends no more values. Example: animateProgress(96, 100, 100) emits ints from 96 to
     * 100 over 100 ms, changing fastest at the start because of the decelerating curve.
     */
    public final void animateProgress(final int fromProgress, final int toProgress, final int durationMs) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        (this.progressAnimator = ValueAnimator.ofInt(fromProgress, toProgress)).addUpdateListener(new ProgressAnimatorListener(0, this));
        // Each new animator gets its own end listener. A cancelled earlier animator keeps its end
        // listener, which still runs because cancel also ends the animation.
        this.progressAnimator.addListener(new AnimatorEndListener(0, this));
        this.progressAnimator.setDuration(durationMs);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
    }
}
