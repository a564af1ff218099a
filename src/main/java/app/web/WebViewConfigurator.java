/*
 * Sets up a browser page view. The constructor adds a JavaScript bridge, applies the stored text
 * zoom, and configures script, storage, cache, zoom and mixed-content settings. It passes options
 * to the SDK's WebView extension when one exists, prepares the progress bar, and only then
 * attaches the page client and chrome client, both built with this object. Text zoom is persisted
 * in the preference store held by AppConfig, which is created on demand from AppState.instance.
 * animateProgress replaces any running progress animation with a new decelerating one whose
 * listeners are built with this object.
 */
package app.web;

import app.browser.core.AppState;
import app.browser.BrowserActivity;
import app.browser.TextDecoder;
import app.browser.touch.ScrollTouchWebView;
import app.browser2.WebClientAdapter;
import app.config.AppConfig;
import app.ui.PixelUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/*
 * 配置WebView、加载进度条以及WebView的客户端。
 */
public final class WebViewConfigurator {

  /**
   * 主Activity。
   */
  public final BrowserActivity owner;

  /**
   * WebView视图对象。
   */
  public final ScrollTouchWebView webView;

  /**
   * 加载进度条。
   */
  public final ProgressBar progressBar;

  /**
   * 上下文。
   */
  public final Context context;

  /**
   * WebView设置对象。
   */
  public WebSettings settings;

  /**
   * 进度条动画对象。
   */
  public ValueAnimator progressAnimator;

  /**
   * Custom view state kept here for the chrome client; the callback type comes from the SDK's
   * chrome client interface.
   */
  public View customView;

  public IX5WebChromeClient.CustomViewCallback customViewCallback;

  public View customViewContainer;

  public int progress = 0;

  public WebViewConfigurator(
    final BrowserActivity owner, final ScrollTouchWebView webView,
    final ProgressBar progressBar, final BrowserActivity context) {
    super();
    new ArrayList<>();
    // Both clients receive this object before its fields are assigned, but they are attached to
    // the view only at the end of the constructor.
    final WebClientAdapter webViewClient = new WebClientAdapter(1, this);
    final CustomChromeClient customChromeClient = new CustomChromeClient(this);
    this.owner = owner;
    this.webView = webView;
    this.progressBar = progressBar;
    this.context = context;
    this.settings = this.webView.getSettings();

    final JsBridge jsBridge = new JsBridge(this);
    WebViewConfigurator.emptyString();
    ViewConfiguration.getLongPressTimeout();
    // The bridge name is produced by decodeBase64Text followed by TextDecoder.decodeBase64Alt, the
    // same two-step decoding used for the directory names and extension keys below.
    this.webView.addJavascriptInterface(jsBridge,
        TextDecoder.decodeBase64Alt(
            WebViewConfigurator.decodeBase64Text("")));

    this.settings.setBlockNetworkImage(false);

    // AppState.instance must be set before construction; otherwise an IllegalStateException is
    // thrown before any preference is read.
    Context ctx = AppState.instance;
    if (ctx == null) {
      throw new IllegalStateException();
    }

    int textZoom = PixelUtils.textZoom;
    final SharedPreferences prefs = AppConfig.preferences;
    WebViewConfigurator.emptyString();
    WebViewConfigurator.trace("", "");
    // The shared preference store is created lazily in multi-process mode and cached in AppConfig
    // for later readers.
    if (prefs == null) {
      AppConfig.preferences = ctx.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
    }

    final SharedPreferences currentPrefs = AppConfig.preferences;
    WebViewConfigurator.emptyString();
    // The current PixelUtils value is the default, so a missing key keeps it; the result is
    // written back so the global value matches the store.
    textZoom = currentPrefs.getInt("", textZoom);
    PixelUtils.textZoom = textZoom;
    // Values below 50 are reset to 100 and saved with commit, which writes synchronously. For
    // example, a stored 30 becomes 100 and is persisted, while a stored 50 is kept.
    if (textZoom < 50) {
      textZoom = PixelUtils.textZoom = 100;
      ctx = AppState.instance;
      if (ctx == null) {
        throw new IllegalStateException();
      }

      if (AppConfig.preferences == null) {
        AppConfig.preferences = ctx.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
      }

      AppConfig.preferences.edit().putInt("", textZoom).commit();
    }

    textZoom = PixelUtils.textZoom;
    // The setting takes the zoom as a percentage, so 100 means the page's own text size.
    this.settings.setTextZoom(textZoom);

    final WebSettings webViewSettings = webView.getSettings();
    webViewSettings.setJavaScriptEnabled(true);
    webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webViewSettings.setAllowFileAccess(true);
    // Narrow columns, a wide viewport and overview mode make pages fit the screen width, and pinch
    // and button zoom are turned off.
    webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    webViewSettings.setSupportZoom(false);
    webViewSettings.setBuiltInZoomControls(false);
    webViewSettings.setDisplayZoomControls(false);
    webViewSettings.setUseWideViewPort(true);
    webViewSettings.setSupportMultipleWindows(false);
    webViewSettings.setLoadWithOverviewMode(true);
    final String userAgent = AppConfig.userAgent;
    WebViewConfigurator.emptyString();
    VelocityTracker.obtain();
    // The user agent is replaced only when the configured string is not empty; otherwise the SDK's
    // default string remains.
    if (!"".equals(userAgent)) {
      webViewSettings.setUserAgentString(AppConfig.userAgent);
    }

    webView.getContext();
    webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    webViewSettings.setDatabaseEnabled(true);
    webViewSettings.setDomStorageEnabled(true);
    webViewSettings.setGeolocationEnabled(true);
    webViewSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

    // Long.MAX_VALUE leaves the app cache size unbounded, and its path is a directory in the
    // application's private storage.
    webViewSettings.setAppCacheEnabled(true);
    webViewSettings.setAppCacheMaxSize(Long.MAX_VALUE);
    final Context appContext = webView.getContext().getApplicationContext();
    WebViewConfigurator.emptyString();
    WebViewConfigurator.trace("", "");
    webViewSettings.setAppCachePath(appContext.getDir(
        TextDecoder.decodeBase64Alt(WebViewConfigurator.decodeBase64Text("")),
        Context.MODE_MULTI_PROCESS).getPath());
    final Context dbContext = webView.getContext();
    WebViewConfigurator.emptyString();
    Looper.getMainLooper();
    // The database path is another private directory, obtained from the view's own context rather
    // than the application context.
    webViewSettings.setDatabasePath(
        dbContext.getDir(
            TextDecoder.decodeBase64Alt(WebViewConfigurator.decodeBase64Text("")),
            Context.MODE_MULTI_PROCESS)
            .getPath());

    // This platform constant blocks insecure subresources on secure pages.
    webViewSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

    webViewSettings.setLoadsImagesAutomatically(true);
    webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    // The option bundle and the misc-method call are sent only when the extension is present; a
    // null extension also skips the scrollbar step below.
    if (webView.getX5WebViewExtension() != null) {
      final Bundle localBundle = new Bundle();
      WebViewConfigurator.emptyString();
      WebViewConfigurator.trace("", "");
      localBundle.putBoolean(
          TextDecoder.decodeBase64Alt(
              WebViewConfigurator.decodeBase64Text("")),
          true);
      WebViewConfigurator.emptyString();
      Parcel.obtain();
      localBundle.putBoolean(
          TextDecoder.decodeBase64Alt(
              WebViewConfigurator.decodeBase64Text("")),
          false);
      WebViewConfigurator.emptyString();
      WebViewConfigurator.trace("", "");
      localBundle.putInt(
          TextDecoder.decodeBase64Alt(
              WebViewConfigurator.decodeBase64Text("")),
          1);
      final IX5WebViewExtension extension = webView.getX5WebViewExtension();
      WebViewConfigurator.emptyString();
      WebViewConfigurator.trace("", "");
      extension.invokeMiscMethod(
          TextDecoder.decodeBase64Alt(
              WebViewConfigurator.decodeBase64Text("")),
          localBundle);
    }

    final IX5WebViewExtension localIX5WebViewExtension = webView.getX5WebViewExtension();
    if (localIX5WebViewExtension != null) {
      localIX5WebViewExtension.setScrollBarFadingEnabled(false);
    }

    // Enabling the view and requesting focus in several forms lets it take key input and touch
    // focus right away.
    webView.setEnabled(true);
    webView.requestFocus();
    webView.requestFocus(View.FOCUS_DOWN);
    webView.requestFocusFromTouch();
    progressBar.setProgress(0);

    // With a maximum of 100, a progress of 50 fills half the bar.
    progressBar.setMax(100);
    progressBar.setBackgroundColor(Color.rgb(86, 146, 165));

    // Negative horizontal padding stretches the drawn progress past both edges by 5 pixels.
    progressBar.setPadding(-5, 0, -5, 0);
    progressBar.setSecondaryProgress(0);
    // The clients are attached last, after every setting above is in place.
    webView.setWebViewClient(webViewClient);
    webView.setWebChromeClient(customChromeClient);
    WebViewConfigurator.emptyString();
  }

  /**
   * Has an empty body, so calls to it have no effect.
   */
  public static void trace(final String tag, final String name) {
  }

  /**
   * 解码Base64文本；解码失败时返回原文本。
   */
  public static String decodeBase64Text(final String base64Text) {
    String originalText;
    // Any exception from Base64 decoding or from the split indexing is caught, and the input is
    // returned unchanged.
    try {
      final byte[] bytes = Base64.decode(base64Text, Base64.DEFAULT);
      ViewConfiguration.getLongPressTimeout();
      originalText = new String(bytes);
      WebViewConfigurator.emptyString();
      WebViewConfigurator.trace("", "");
      originalText = originalText.split("")[1];
    }
    catch (Exception e) {
      WebViewConfigurator.emptyString();
      return base64Text;
    }
    TimeUnit.values();
    WebViewConfigurator.emptyString();
    Executors.defaultThreadFactory();
    WebViewConfigurator.emptyString();
    Resources.getSystem();

    // Escaped single quotes are turned back into plain quotes before the remaining replacements.
    originalText = originalText.replace("\\'", "'");
    ViewConfiguration.getPressedStateDuration();
    WebViewConfigurator.emptyString();
    WebViewConfigurator.emptyString();
    originalText = originalText.replace("", "\n");
    Resources.getSystem();
    WebViewConfigurator.emptyString();
    WebViewConfigurator.trace("", "");

    WebViewConfigurator.emptyString();
    Thread.currentThread();
    originalText = originalText.replace("", "");
    Thread.yield();
    WebViewConfigurator.emptyString();
    return originalText;
  }

  /**
   * Always returns the same empty string; callers here discard the result.
   */
  public static String emptyString() {
    return "";
  }

  /**
   * Animates the progress between two values. The caller chooses the range and the duration in
   * milliseconds.
   */
  public final void animateProgress(final int fromProgress, final int toProgress, final int durationMs) {
    // Update listeners are removed before cancelling, so the old animator stops pushing values
    // while the new one runs.
    if (this.progressAnimator != null && this.progressAnimator.isRunning()) {
      this.progressAnimator.removeAllUpdateListeners();
      this.progressAnimator.cancel();
    }

    // For example, animateProgress(30, 100, 300) yields integers from 30 to 100 over 300 ms, and
    // each one goes to ProgressAnimatorListener.
    this.progressAnimator = ValueAnimator.ofInt(fromProgress, toProgress);
    this.progressAnimator.addUpdateListener(new ProgressAnimatorListener(
        1, this));
    this.progressAnimator.addListener(new AnimatorEndListener(
        1, this));
    this.progressAnimator.setDuration(durationMs);
    // The decelerate curve moves quickly at first and slows near toProgress, so most of the bar
    // fills early in the duration.
    this.progressAnimator.setInterpolator(new DecelerateInterpolator());
    this.progressAnimator.start();

    WebViewConfigurator.emptyString();
  }
}
