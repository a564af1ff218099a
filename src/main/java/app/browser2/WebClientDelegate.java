/*
 * Routes each WebView callback to one of two hosts, chosen by the mode fixed at construction, and
 * casts the stored target to that host's type inside each callback. For the browser host, it
 * decides per URL between loading in place, handing off to another app and opening an external
 * intent, and it runs configured and decoded scripts after each page load. For the setup host, it
 * drives a progress bar and reports titles and URLs through the host's onUrlSubmitted hook. Helper
 * calls whose results are discarded run between steps and do not change what any callback returns.
 */
package app.browser2;

import app.browser.BrowserActivity;
import app.browser.TextDecoder;
import app.config.AppConfig;
import app.web.WebViewSetup;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class WebClientDelegate extends WebViewClient {

   // 0: target is a BrowserActivity, any other value: target is a WebViewSetup
   public final int mode;
   public final Object target;

   /**
    * Nothing checks that target matches mode, so a mismatch only shows up as a ClassCastException
    * in the first callback that casts it.
    */
   public WebClientDelegate(int mode, Object target) {
      this.mode = mode;
      this.target = target;
      emptyText();
   }

   public static String emptyText() {
      return "";
   }

   public static void noOp(String first, String second) {
   }

   @Override
   public final void onLoadResource(WebView webView, String url) {
      // Both branches pass the call to the superclass, so mode makes no difference here.
      switch (mode) {
         case 1:
            super.onLoadResource(webView, url);
            emptyText();
            return;

         default:
            super.onLoadResource(webView, url);
            emptyText();
            return;
      }
   }

   @Override
   public final void onPageFinished(WebView webView, String url) {
      switch (mode) {
         case 0:
            super.onPageFinished(webView, url);
            BrowserActivity browserActivity = (BrowserActivity)target;
            // Queues message 0 on the activity's timeout handler 5000 ms after every finished
            // load, so several quick loads queue several messages.
            browserActivity.timeoutHandler.sendEmptyMessageDelayed(0, 5000L);

            // The SDK string is parsed as an integer and compared with JELLY_BEAN (API 16), so
            // older devices skip refreshing the navigation buttons.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
               browserActivity.updateNavButtons();
            }

            emptyText();
            String extraScript = "";
            noOp("", "");
            // The configured script runs only when set, and it runs before the decoded scripts
            // below.
            if (!"".equals(AppConfig.pageFinishedScript)) {
               browserActivity.systemWebView.evaluateJavascript(AppConfig.pageFinishedScript, null);
            }

            if (!AppConfig.accessDisabled) {
               emptyText();
               noOp("", "");
               browserActivity.systemWebView.evaluateJavascript(
                     TextDecoder.decodeBase64Alt(decodeBase64Text("")), null);
            }

            emptyText();
            noOp("", "");
            String js = TextDecoder.decodeBase64Alt(decodeBase64Text(""));
            // The extra part is added only when enabled; otherwise extraScript keeps its initial
            // value and the three parts are still evaluated as one script.
            if (AppConfig.extraScriptEnabled) {
               emptyText();
               Calendar.getInstance();
               extraScript = TextDecoder.decodeBase64Alt(decodeBase64Text(""));
            }

            emptyText();
            noOp("", "");
            String script = js
                  + extraScript
                  + TextDecoder.decodeBase64Alt(decodeBase64Text(""));
            browserActivity.systemWebView.evaluateJavascript(script, null);
            emptyText();
            return;

         default:
            // Any mode other than 0 reaches this branch, so mode 1 and every other value are
            // treated as the setup host here.
            WebViewSetup webViewSetup = (WebViewSetup)target;

            // The bar is hidden and the page shown before the host is told, so the host sees the
            // finished state.
            webViewSetup.progressBar.setVisibility(View.GONE);
            webViewSetup.webView.setVisibility(View.VISIBLE);

            // Report the page title to the host, if any
            if (webViewSetup.host != null) {
               webViewSetup.host.onUrlSubmitted(webView.getTitle());
            }

            super.onPageFinished(webView, url);
            emptyText();
            return;
      }
   }

   @Override
   public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
      // Only mode 1 reports the starting URL; mode 0 and any other value fall to the superclass
      // call instead.
      switch (mode) {
         case 1:
            WebViewSetup webViewSetup = (WebViewSetup)target;
            if (webViewSetup.host != null) {
               webViewSetup.host.onUrlSubmitted(url);
            }
            emptyText();
            return;

         default:
            super.onPageStarted(webView, url, bitmap);
            emptyText();
            return;
      }
   }

   @Override
   public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
      // Both branches defer to the superclass, so load errors get no handling of their own.
      switch (mode) {
         case 1:
            super.onReceivedError(webView, errorCode, description, failingUrl);
            emptyText();
            return;

         default:
            super.onReceivedError(webView, errorCode, description, failingUrl);
            emptyText();
            return;
      }
   }

   @Override
   public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
      switch (mode) {
         case 1:
            // Pages with an invalid certificate are not loaded
            sslErrorHandler.cancel();
            emptyText();
            return;

         // The superclass default also cancels the load, so both branches refuse pages with
         // certificate errors.
         default:
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            emptyText();
            return;
      }
   }

   @Override
   public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
      switch (mode) {
         // Returning null lets the WebView fetch the resource itself, the same result the
         // superclass call gives.
         case 1:
            emptyText();
            return null;

         default:
            WebResourceResponse response = super.shouldInterceptRequest(webView, url);
            emptyText();
            return response;
      }
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
      switch (mode) {
         // Newer WebView versions call this overload; mode 1 converts the request to its URL
         // string so both overloads share one decision path.
         case 1:
            return shouldOverrideUrlLoading(webView, request.getUrl().toString());

         default:
            return super.shouldOverrideUrlLoading(webView, request);
      }
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
      switch (mode) {
         // This branch serves every mode except 0, so mode 1 and any unknown value take it.
         default:
            // Every exit from this block lets the web view load the URL itself
            loadInWebView: {
               Uri uri;
               boolean startsWithFirst;
               try {
                  emptyText();
                  Calendar.getInstance();
                  if (url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))) {
                     break loadInWebView;
                  }

                  emptyText();
                  noOp("", "");
                  if (url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))) {
                     break loadInWebView;
                  }

                  emptyText();
                  ViewConfiguration.getPressedStateDuration();
                  if (url.startsWith("ftp")) {
                     break loadInWebView;
                  }

                  // A URL without a scheme, such as a relative path, cannot be handed to another
                  // app and is loaded in place.
                  uri = Uri.parse(url);
                  if (TextUtils.isEmpty(uri.getScheme())) {
                     break loadInWebView;
                  }

                  emptyText();
                  noOp("", "");
                  startsWithFirst = url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")));
               } catch (Exception ignored) {
                  break loadInWebView;
               }

               emptyText();
               noOp("", "");
               String scheme = TextDecoder.decodeBase64Alt(decodeBase64Text(""));
               try {
                  // A URL matching any prefix in this chain, or starting with scheme, skips the
                  // final return and is handed to another app below; only a URL that matches none
                  // of them is dropped.
                  if (!startsWithFirst) {
                     emptyText();
                     noOp("", "");
                     if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))) {

                        emptyText();
                        noOp("", "");
                        if (!url.startsWith("")) {

                           emptyText();
                           noOp("", "");
                           if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))) {

                              emptyText();
                              Collections.emptySet();
                              if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))) {

                                 emptyText();
                                 noOp("", "");
                                 if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))) {

                                    emptyText();
                                    Runtime.getRuntime();
                                    if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))) {

                                       emptyText();
                                       noOp("", "");
                                       if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))
                                             && !url.startsWith(scheme)) {
                                          emptyText();
                                          noOp("", "");
                                          if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeBase64Text("")))) {
                                             // Unhandled scheme: swallow the navigation
                                             return true;
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }

                  // The result of this check is discarded, so it has no effect on the intent that
                  // follows.
                  url.startsWith(scheme);
                  emptyText();
                  noOp("", "");
                  // uri is always assigned here, because every path that skips Uri.parse leaves
                  // the labeled block before this point.
                  Intent intent = new Intent(TextDecoder.decodeBase64Alt(decodeBase64Text("")), uri);
                  ((WebViewSetup)target).context.startActivity(intent);
                  return true;
               } catch (Exception ignored) {
                  return true;
               }
            }

            WebViewSetup webViewSetup = (WebViewSetup)target;

            // Reset progress
            webViewSetup.progress = 0;
            ProgressBar progressBar = webViewSetup.progressBar;
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);

            // The animation stops at 95 rather than 100, leaving the end to onPageFinished, which
            // hides the bar.
            webViewSetup.animateProgress(0, 95, 400);
            // Returning false tells the WebView to load the URL itself.
            return false;

         case 0:
            BrowserActivity browserActivity = (BrowserActivity)target;
            // Only URLs the activity classifies as special on their lowercased form can stay in
            // the app; all others go to an external intent.
            if (BrowserActivity.isSpecialUrl(browserActivity, url.toLowerCase())) {

               String keys = AppConfig.inAppUrlParts;
               emptyText();
               System.nanoTime();

               // With no configured parts, every special URL loads in the web view.
               if (!keys.equals("")) {
                  keys = AppConfig.inAppUrlParts;
                  emptyText();
                  noOp(",", ",");
                  String[] possibles = keys.split(",");
                  String host = Uri.parse(url).getHost();
                  for (String possible : possibles) {
                     if (host != null && host.toLowerCase().contains(possible.toLowerCase())) {
                        return false;
                     }
                  }
                  // The hand-off goes through the activity's hostActivity rather than the activity
                  // itself.
                  BrowserActivity.openWithSupportedApp(browserActivity.hostActivity, url);
                  return true;
               } else {
                  return false;
               }
            } else {
               BrowserActivity.openExternalIntent(browserActivity, url);
               return true;
            }
      }
   }

   // Decodes the Base64 input and takes its second segment; returns the input unchanged on failure
   public static String decodeBase64Text(String s) {
      String decoded;
      try {
         // Decoding with DEFAULT flags accepts line breaks in the input; malformed Base64 throws
         // and falls back to the raw input.
         byte[] bytes = Base64.decode(s, Base64.DEFAULT);
         SystemClock.uptimeMillis();
         // The bytes are read in the platform default charset, so non-ASCII output can differ
         // between devices.
         String str = new String(bytes);
         emptyText();
         Calendar.getInstance();
         String[] parts = str.split("");
         ViewConfiguration.getLongPressTimeout();
         // Input that splits into fewer than two parts throws here, and the raw input is returned.
         decoded = parts[1];
      } catch (Exception ignored) {
         emptyText();
         return s;
      }

      Locale.getDefault();
      emptyText();
      noOp("\\'", "\\'");
      emptyText();
      noOp("'", "'");
      // Turns each escaped quote (backslash plus apostrophe) back into a plain apostrophe before
      // the result is returned.
      decoded = decoded.replace("\\'", "'");
      emptyText();
      Resources.getSystem();
      emptyText();
      noOp("\n", "\n");
      decoded = decoded.replace("", "\n");
      Executors.defaultThreadFactory();
      emptyText();
      Thread.currentThread();
      emptyText();
      noOp("", "");
      decoded = decoded.replace("", "");
      System.currentTimeMillis();
      emptyText();
      return decoded;
   }
}
