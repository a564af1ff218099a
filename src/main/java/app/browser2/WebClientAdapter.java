/*
 * Routes X5 WebView navigation and page-lifecycle callbacks to one of two hosts, picked by the
 * mode given at construction. Each override switches on mode and casts target to the matching
 * host, so mode and target type must agree or a ClassCastException follows. URL decisions either
 * let the WebView load the page (return false) or send the URL to another app through an intent
 * (return true). Page-finish handling updates the host UI and runs JavaScript in the page.
 * decodeBase64Text turns encoded text into the strings used as URL prefixes, intent actions and
 * scripts.
 */
package app.browser2;

import app.browser.BrowserActivity;
import app.browser.TextDecoder;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import app.ui.PixelUtils;
import app.web.WebViewConfigurator;

/**
 * X5 WebView client shared by two hosts: mode 0 serves a {@link BrowserActivity},
 * any other mode serves a {@link WebViewConfigurator}.
 */
public final class WebClientAdapter extends WebViewClient {

    /**
     * Chooses the branch in every override and never changes after construction. The String
     * overload of shouldOverrideUrlLoading and onPageFinished test for 0, while the other
     * overrides test for 1; any other value gets the superclass behavior there.
     */
    public final int mode;
    /**
     * The host object, cast without a type check in each branch: a BrowserActivity where mode is
     * 0, a WebViewConfigurator otherwise.
     */
    public final Object target;

    public WebClientAdapter(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        emptyString();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = true;
        switch (this.mode) {
            case 0: {
                // url must be non-null here, since toLowerCase dereferences it before any check.
                BrowserActivity activity = (BrowserActivity) this.target;
                // When isSpecialUrl rejects the URL, the else branch opens it externally and
                // returns true, so the WebView does not load it.
                if (BrowserActivity.isSpecialUrl(activity, url.toLowerCase())) {
                    String specialUrls = AppConfig.inAppUrlParts;
                    emptyString();
                    noOp("", "");
                    if (!specialUrls.equals("")) {
                        String whitelist = AppConfig.inAppUrlParts;
                        emptyString();
                        Calendar.getInstance();
                        // The whitelist is comma-separated. Each entry is matched as a
                        // case-insensitive substring of the host, so the entry "example.com"
                        // matches the host "m.Example.COM".
                        String[] urls = whitelist.split(",");
                        // getHost can be null, for example for a URL with no authority. A null
                        // host matches no entry, so that URL is opened externally.
                        String host = Uri.parse(url).getHost();
                        int length = urls.length;
                        int shouldOpenExternal = 1;
                        int i = 0;
                        while (true) {
                            if (i >= length) {
                                break;
                            }
                            String s = urls[i];
                            if (host != null && host.toLowerCase().contains(s.toLowerCase())) {
                                shouldOpenExternal = 0;
                                break;
                            }
                            i++;
                        }
                        // Not on the whitelist: hand the URL to another app.
                        if (shouldOpenExternal != 0) {
                            // Returning true tells the WebView not to load the URL itself, because
                            // another app now handles it.
                            BrowserActivity.openWithSupportedApp(activity.hostActivity, url);
                            return result;
                        }
                    }
                    // Reached with an empty whitelist or a matching host. false lets the WebView
                    // load the URL in place.
                    result = false;
                } else {
                    BrowserActivity.openExternalIntent(activity, url);
                }
                return result;
            }

            default: {
                handled:
                {
                    Uri uri;
                    boolean startsWithFirst;
                    try {
                        emptyString();
                        noOp("", "");
                        // Every break out of the labelled block skips the intent path and falls
                        // through to loading in the WebView with the progress bar shown.
                        if (url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))) {
                            break handled;
                        }
                        emptyString();
                        noOp("", "");
                        if (url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))) {
                            break handled;
                        }
                        emptyString();
                        noOp("ftp", "ftp");
                        if (url.startsWith("ftp")) {
                            break handled;
                        }
                        // Parsed only after the prefix checks. The uri is reused below as the data
                        // of the launched intent.
                        uri = Uri.parse(url);
                        // A URL with no scheme cannot be routed to an intent, so the WebView loads
                        // it instead.
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break handled;
                        }
                        emptyString();
                        noOp("", "");
                        startsWithFirst = url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")));
                    } catch (Exception e) {
                        // Any exception while classifying the URL also leads to an in-WebView
                        // load, not a rejection.
                        break handled;
                    }
                    emptyString();
                    Locale.getDefault();
                    String scheme = TextDecoder.decodeBase64Alt(decodeBase64Text(""));
                    try {
                        // URLs matching none of the known schemes are swallowed.
                        if (!startsWithFirst) {
                            emptyString();
                            noOp("", "");
                            if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))) {
                                emptyString();
                                Parcel.obtain();
                                if (!url.startsWith("")) {
                                    emptyString();
                                    noOp("", "");
                                    if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))) {
                                        emptyString();
                                        Thread.currentThread();
                                        if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))) {
                                            emptyString();
                                            noOp("", "");
                                            if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))) {
                                                emptyString();
                                                if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))) {
                                                    emptyString();
                                                    Parcel.obtain();
                                                    if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))
                                                            && !url.startsWith(scheme)) {
                                                        emptyString();
                                                        if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))) {
                                                            return result;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(scheme);
                        emptyString();
                        Thread.yield();
                        String action = TextDecoder.decodeBase64Alt(decodeBase64Text(""));
                        // The intent combines a decoded action string with the parsed URL.
                        // Whenever this path is reached, the method returns true, whether or not
                        // the activity starts.
                        Intent intent = new Intent(action, uri);
                        ((WebViewConfigurator) this.target).context.startActivity(intent);
                        return result;
                    } catch (Exception e) {
                        // startActivity throws ActivityNotFoundException when no app accepts the
                        // intent. The exception is caught and the URL is still reported as
                        // handled, so nothing loads.
                        return result;
                    }
                }
                // Load inside the WebView and show the progress bar.
                WebViewConfigurator wvc = (WebViewConfigurator) this.target;
                // The progress state is reset before the load so a previous page's value does not
                // carry over.
                wvc.progress = 0;
                ProgressBar progressBar = wvc.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                // Starts animateProgress with 0, 95 and 400. onPageFinished later hides the bar in
                // this mode.
                wvc.animateProgress(0, 95, 400);
                return false;
            }
        }
    }

    /**
     * The request-based callback only forwards in mode 1, reusing the String overload's logic.
     * Other modes get the superclass default.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        switch (this.mode) {
            case 1:
                Uri url = request.getUrl();
                return shouldOverrideUrlLoading(webView, url.toString());
            default:
                return super.shouldOverrideUrlLoading(webView, request);
        }
    }

    /**
     * In mode 1 the superclass is not called. The owner, when present, receives the starting URL.
     */
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (this.mode) {
            case 1:
                BrowserActivity owner = ((WebViewConfigurator) this.target).owner;
                if (owner != null) {
                    owner.onUrlSubmitted(url);
                }
                emptyString();
                break;
            default:
                super.onPageStarted(view, url, favicon);
                emptyString();
                break;
        }
    }

    /**
     * Mode 0 styles the browser and runs page scripts. The other modes swap the progress bar for
     * the WebView and report the title.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (this.mode) {
            case 0: {
                super.onPageFinished(view, url);
                String themeColor = AppConfig.themeColor;
                emptyString();
                String extra = "";
                noOp("", "");
                // Without a configured color, sample one from the rendered page.
                if ("".equals(themeColor)) {
                    // getDrawingCache can return null, for example when drawing cache is not
                    // enabled. The null check skips sampling in that case.
                    Bitmap bitmap = view.getDrawingCache();
                    if (bitmap != null) {
                        // Samples the pixel at x=100, y=3 near the top edge. Bitmap.getPixel
                        // throws IllegalArgumentException if the bitmap is narrower than 101 or
                        // shorter than 4 pixels.
                        int n = bitmap.getPixel(100, 3);
                        PixelUtils.applyPixel((BrowserActivity) this.target, n);
                    }
                }
                BrowserActivity activity = (BrowserActivity) this.target;
                // Posts message 0 to the activity's handler 5000 ms after each finished page.
                // Repeated page loads queue one message each.
                activity.timeoutHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK is the API level as a string and is parsed to compare with
                // JELLY_BEAN (16).
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.updateNavButtons();
                }
                // Runs the configured script only when one is set. The null callback discards the
                // script's result.
                if (!"".equals(AppConfig.pageFinishedScript)) {
                    activity.x5WebView.evaluateJavascript(AppConfig.pageFinishedScript, null);
                }
                // Runs a further decoded script unless access is disabled in AppConfig.
                if (!AppConfig.accessDisabled) {
                    WebView webView = activity.x5WebView;
                    emptyString();
                    SystemClock.uptimeMillis();
                    webView.evaluateJavascript(TextDecoder.decodeBase64Alt(decodeBase64Text("")), null);
                }
                WebView webView = activity.x5WebView;
                emptyString();
                noOp("", "");
                // Builds one script from a decoded start, an optional decoded middle and a decoded
                // end. The script is evaluated after every finished page in mode 0.
                String decodedStart = TextDecoder.decodeBase64Alt(decodeBase64Text(""));
                StringBuilder sb = new StringBuilder(decodedStart);
                // extra stays empty unless the flag is set, so the middle part only appears when
                // extraScriptEnabled is true.
                if (AppConfig.extraScriptEnabled) {
                    emptyString();
                    System.nanoTime();
                    extra = TextDecoder.decodeBase64Alt(decodeBase64Text(""));
                }
                StringBuilder withExtra = sb.append(extra);
                emptyString();
                webView.evaluateJavascript(withExtra.append(TextDecoder.decodeBase64Alt(decodeBase64Text("")))
                        .toString(), null);
                emptyString();
                break;
            }
            default: {
                WebViewConfigurator wvc = (WebViewConfigurator) this.target;
                wvc.progressBar.setVisibility(View.GONE);
                wvc.webView.setVisibility(View.VISIBLE);
                BrowserActivity owner = wvc.owner;
                if (owner != null) {
                    // Passes the page title, not the URL, to the same owner method that
                    // onPageStarted feeds with the URL.
                    owner.onUrlSubmitted(view.getTitle());
                }
                super.onPageFinished(view, url);
                emptyString();
                break;
            }
        }
    }

    /**
     * Mode 1 returns null so the WebView fetches every resource itself. Other modes defer to the
     * superclass.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response;
        switch (this.mode) {
            case 1:
                response = null;
                emptyString();
                break;
            default:
                response = super.shouldInterceptRequest(view, url);
                emptyString();
                break;
        }
        return response;
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (this.mode) {
            case 1:
                // In mode 1 every certificate error aborts the load without consulting the user or
                // the superclass.
                handler.cancel();
                emptyString();
                break;
            default:
                super.onReceivedSslError(view, handler, error);
                emptyString();
                break;
        }
    }

    /**
     * Both branches defer to the superclass, so mode makes no difference here.
     */
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (this.mode) {
            case 1:
                super.onReceivedError(view, errorCode, description, failingUrl);
                emptyString();
                break;
            default:
                super.onReceivedError(view, errorCode, description, failingUrl);
                emptyString();
                break;
        }
    }

    /**
     * As with onReceivedError, both modes behave identically.
     */
    @Override
    public final void onLoadResource(WebView view, String url) {
        switch (this.mode) {
            case 1:
                super.onLoadResource(view, url);
                emptyString();
                break;
            default:
                super.onLoadResource(view, url);
                emptyString();
                break;
        }
    }

    /**
     * Always returns an empty string. Callers ignore the result.
     */
    public static String emptyString() {
        return "";
    }

    /**
     * Does nothing with either argument.
     */
    public static void noOp(String a, String b) {
    }

    /**
     * Base64-decodes the input, takes its second segment and unescapes it.
     * Returns the input unchanged if decoding fails.
     */
    public static String decodeBase64Text(String base64) {
        // Returns the input unchanged whenever decoding or the split fails. A caller cannot tell a
        // failure from a successful decode that happens to produce the same text.
        String decodedResult;
        try {
            Thread.currentThread();
            // Base64.DEFAULT accepts standard Base64 with line breaks. Malformed input throws
            // IllegalArgumentException, which the catch below turns into returning the input.
            byte[] decoded = Base64.decode(base64, Base64.DEFAULT);
            Locale.getDefault();
            // Decodes the bytes with the platform default charset, which is UTF-8 on Android.
            String decodedString = new String(decoded);
            emptyString();
            noOp("", "");
            String[] parts = decodedString.split("");
            Looper.getMainLooper();
            // Uses the second piece of the split. Fewer than two pieces throws
            // ArrayIndexOutOfBoundsException, which is caught so the raw input is returned.
            decodedResult = parts[1];
        } catch (Exception e) {
            emptyString();
            return base64;
        }
        Thread.currentThread();
        emptyString();
        ViewConfiguration.getLongPressTimeout();
        emptyString();
        System.currentTimeMillis();
        // Unescapes backslash-quote pairs, so \' becomes '.
        String normalized = decodedResult.replace("\\'", "'");
        Executors.defaultThreadFactory();
        emptyString();
        emptyString();
        noOp("\n", "\n");
        String withLf = normalized.replace("", "\n");
        Resources.getSystem();
        emptyString();
        Calendar.getInstance();
        emptyString();
        noOp("", "");
        String result = withLf.replace("", "");
        TimeUnit.values();
        emptyString();
        return result;
    }
}
