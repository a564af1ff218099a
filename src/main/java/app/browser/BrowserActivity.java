/*
 * Runs a browser screen that drives one of two web views, an X5 view (x5WebView) or a platform
 * view (systemWebView), and picks between them by whether activeWebView is a BaseWebView.
 * Navigation, loading, file-upload results and teardown all use that same check, so the matching
 * view field must be set before they are used. onCreate applies window settings from AppConfig,
 * binds toolbar and splash controls to listener objects tagged with integer codes, and runs the
 * optional notice, update and expiry checks before starting a countdown. Pending upload callbacks
 * are shared state: each is delivered at most once and then set to null. Static helpers hand URLs
 * to other apps through intents.
 */
package app.browser;

import app.R;
import app.browser.touch.TouchWebView;
import app.browser.touch.ScrollTouchWebView;
import app.browser.widget.BaseWebView;
import app.browser.core.AppState;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.browser2.AlertDialogBuilder;
import app.browser2.BrowserClickListener;
import app.browser2.CancelListener;
import app.browser2.CountdownAction;
import app.browser2.FileChooserClickListener;
import app.browser2.KeyListener;
import app.browser2.OptionClickListener;

import app.compat.ScreenUtils;

import app.config.AppConfig;

import app.dialog.AlertParams;
import app.dialog.DialogBuilder;
import app.dialog.DialogWrapper;
import app.dialog.MessageHandler;

import app.events.EventBusWrapper;
import org.greenrobot.eventbus.Subscribe;

import app.permission.PermissionHelper;

import app.task.DispatchTask;
import app.task.FocusChangeListener;
import app.task.TouchListener;
import app.task.UrlTextWatcher;

import app.ui.PixelUtils;

import app.util.CommonUtils;

import app.web.LinkDialogListener;

import app.webmenu.BackgroundTask;
import app.webmenu.ConfigStore;
import app.webmenu.MessageEvent;
import app.webmenu.NegativeClickListener;
import app.webmenu.PositiveClickListener;
import app.webmenu.WebUtils;

import app.work.UrlLoadTask;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

public class BrowserActivity extends Activity {
    /**
     * Filled once by the static initializer when the class loads; the array always has exactly two
     * entries.
     */
    public static final String[] storagePermissions;
    /**
     * Static, so it is shared by every instance and starts at class-load time; exitOnDoubleBack
     * both reads and resets it to time a second back press.
     */
    public static long startTime = System.currentTimeMillis();
    public TextView countdownView, titleView;
    /**
     * Array-style upload callback for the platform web view; it is completed with a Uri array or
     * null and then cleared.
     */
    public android.webkit.ValueCallback nativeUploadCallback;
    public String homeUrl;
    /**
     * Parsed from the launch intent's data in onCreate; when it is non-null, loadHomeUrl loads it
     * instead of the configured home URL.
     */
    public URL launchUrl;
    /**
     * Created in the constructor with this activity; onCreate queues message 1 on it and onDestroy
     * removes every pending message.
     */
    public final MessageHandler timeoutHandler;
    /**
     * Decides which view receives calls: a BaseWebView instance routes to x5WebView, and anything
     * else routes to systemWebView.
     */
    public ViewGroup activeWebView;
    public Button downloadButton, stopButton, closeButton;
    public View downloadPanel;
    /**
     * Target of a camera capture; it is delivered to the X5 or platform callback when request code
     * 11 returns RESULT_OK.
     */
    public Uri pendingPhotoUri;
    public ProgressBar progressBar;
    /**
     * Single-Uri upload callback used by the X5 path; it is only used when x5UploadCallback is
     * null.
     */
    public ValueCallback uploadCallback;
    /**
     * Written by checkStoragePermission and by onRequestPermissionsResult for request code 1, so
     * it reflects whichever of the two ran last.
     */
    public boolean permissionsGranted;
    public ScrollTouchWebView x5WebView;
    /**
     * Array-style upload callback for the X5 view; for request codes 11 and 10000 it takes
     * priority over uploadCallback.
     */
    public ValueCallback x5UploadCallback;
    public WebView nativeWebView;
    public FrameLayout consentPanel, nativeContainer;
    public LinearLayout webContainer;
    public TouchWebView systemWebView;
    public ImageButton backButton, forwardButton, exitButton, homeButton, reloadButton;
    public PopupWindow popupWindow;
    public EditText urlInput;
    public ViewGroup splashContainer;
    /**
     * Set to this at the start of onCreate; setFullscreen and the exit dialog read it, so they
     * must not run before onCreate.
     */
    public BrowserActivity hostActivity;
    /**
     * Holds at most one permission dialog; it is closed and replaced whenever
     * checkStoragePermission needs to show a new one.
     */
    public DialogWrapper permissionDialog;
    public ImageView cameraButton;
    /**
     * Shares the application-wide handler from AppState rather than creating a new one per
     * activity.
     */
    public final Handler mainHandler;

    /**
     * Runs before onCreate, so every view field is still null here; only the handlers, the home
     * URL and the permission flag get values.
     */
    public BrowserActivity() {
        mainHandler = AppState.mainHandler;
        marker();
        homeUrl = "";
        progressBar = null;
        permissionsGranted = false;
        timeoutHandler = new MessageHandler(this);
        marker();
    }

    // Intentionally does nothing.
    public static void debugNoop(String first, String second) {
    }

    // Always returns an empty string.
    public static String marker() {
        return "";
    }

    /**
     * Shows full opacity (255 on the 0–255 scale) when the active view has history in that
     * direction, and dims to 120 when it does not.
     */
    public final void updateNavButtons() {
        if (activeWebView instanceof BaseWebView) {
            if (x5WebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (x5WebView.canGoForward()) {
                forwardButton.setAlpha(255);
            } else {
                forwardButton.setAlpha(120);
            }
        } else {
            // The non-X5 branch assumes systemWebView is set whenever activeWebView is not a
            // BaseWebView.
            if (systemWebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (systemWebView.canGoForward()) {
                forwardButton.setAlpha(255);
            } else {
                forwardButton.setAlpha(120);
            }
        }
        marker();
    }

    /**
     * Does nothing while no web view is active, so a URL arriving before setup is dropped rather
     * than queued.
     */
    public final void loadUrl(String url) {
        try {
            if (activeWebView == null) {
                marker();
                return;
            }
            if (activeWebView instanceof BaseWebView) {
                x5WebView.loadUrl(url);
            } else {
                systemWebView.loadUrl(url);
            }
            // Focus moves to the page after the load call so that key input goes to the web
            // content and not the URL field.
            activeWebView.requestFocus();
        } catch (Exception e) {
        }
        marker();
    }

    /**
     * Handles two request codes: 11 for a camera photo written to pendingPhotoUri, and 10000 for a
     * file chooser. Both the result block and the 10000 block run in order for the same call.
     */
    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        marker();
        SystemClock.uptimeMillis();
        String prefix = TextDecoder.decodeBase64Alt(decodeText(""));
        StringBuilder builder = new StringBuilder(prefix).append(requestCode);
        marker();
        debugNoop("", "");
        StringBuilder builder1 = builder.append(TextDecoder.decodeBase64Alt(decodeText(""))).append(resultCode);
        marker();
        Collections.emptyList();
        String logMessage = builder1.append(TextDecoder.decodeBase64Alt(decodeText(""))).append(data).toString();
        marker();
        debugNoop("==", "==");
        // Logs the request code, result code and returned intent together under one tag before any
        // handling.
        Log.e("==", logMessage);
        // Example: requestCode 11 with RESULT_OK while X5 is active calls the array callback with
        // {pendingPhotoUri} if one is set, and otherwise calls the single-Uri callback with the
        // same Uri.
        if (resultCode == RESULT_OK) {
            if (activeWebView instanceof BaseWebView) {
                // The two checks reduce to requestCode == 11.
                if (requestCode != 0 && requestCode == 11) {
                    if (x5UploadCallback != null) {
                        x5UploadCallback.onReceiveValue(new Uri[]{pendingPhotoUri});
                        x5UploadCallback = null;
                    } else if (uploadCallback != null) {
                        uploadCallback.onReceiveValue(pendingPhotoUri);
                        uploadCallback = null;
                    }
                }
            } else if (requestCode != 0 && requestCode == 11 && nativeUploadCallback != null) {
                nativeUploadCallback.onReceiveValue(new Uri[]{pendingPhotoUri});
                nativeUploadCallback = null;
            }
        } else if (resultCode == RESULT_CANCELED) {
            clearUploadCallbacks();
        }
        // This block runs after the cancel handling above, so on a cancelled 10000 request the
        // callbacks are already null and the early returns are taken.
        if (requestCode == 10000) {
            if (activeWebView instanceof BaseWebView) {
                if (uploadCallback != null || x5UploadCallback != null) {
                    // imageUri stays null unless the result is OK and carries data, so the
                    // single-Uri callback then receives null.
                    Uri imageUri = null;
                    if (data != null && resultCode == RESULT_OK) {
                        imageUri = data.getData();
                    }
                    if (x5UploadCallback == null) {
                        if (uploadCallback != null) {
                            uploadCallback.onReceiveValue(imageUri);
                            uploadCallback = null;
                        }
                    } else {
                        // The array callback is handed to handleFileChooserResult so that
                        // multi-selection ClipData is turned into several Uris.
                        handleFileChooserResult(requestCode, resultCode, data);
                    }
                } else {
                    marker();
                    return;
                }
            } else if (nativeUploadCallback == null) {
                marker();
                return;
            } else {
                if (data != null && resultCode == RESULT_OK) {
                    // The returned Uri is discarded; handleFileChooserResult reads the intent
                    // again itself.
                    data.getData();
                }
                if (nativeUploadCallback != null) {
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            }
        }
        marker();
    }

    /**
     * Returns true when the URL has been handled here and false when the caller should go on as
     * normal. When link checking is disabled, it only shows a toast and returns false.
     */
    public final boolean handleUrlRedirect(Activity activity, String url) {
        if (!AppConfig.linkCheckEnabled) {
            WebUtils.showToast(activity, activity.getString(R.string.ax));
            return false;
        }
        marker();
        debugNoop("", "");
        // URLs with this first prefix always return true after a toast. Only those that also match
        // the second prefix post DispatchTask code 7, with a target built from the URL inserted
        // twice.
        if (url.startsWith(TextDecoder.decodeBase64Alt(decodeText("")))) {
            WebUtils.showToast(this, activity.getString(R.string.bb));
            marker();
            if (url.startsWith(TextDecoder.decodeBase64Alt(decodeText("")))) {
                marker();
                VelocityTracker.obtain();
                String prefix = TextDecoder.decodeBase64Alt(decodeText(""));
                StringBuilder builder = new StringBuilder(prefix).append(url);
                marker();
                debugNoop("", "");
                StringBuilder builder1 = builder.append(TextDecoder.decodeBase64Alt(decodeText(""))).append(url);
                marker();
                debugNoop("", "");
                String query = builder1.append(TextDecoder.decodeBase64Alt(decodeText(""))).toString();
                marker();
                debugNoop("", "");
                String base = TextDecoder.decodeBase64Alt(decodeText(""));
                String target = new StringBuilder(base).append(query).toString();
                // Posting to activeWebView requires a view to be active; with none set this throws
                // and nothing is caught here.
                activeWebView.post(new DispatchTask(this, 7, target));
            }
            return true;
        }
        // Other URLs are probed with a GET on the calling thread; getHeaderFields triggers the
        // actual request.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            marker();
            debugNoop("GET", "GET");
            connection.setRequestMethod("GET");
            Map<String, List<String>> headers = connection.getHeaderFields();
            marker();
            Parcel.obtain();
            List<String> firstHeader = headers.get(TextDecoder.decodeBase64Alt(decodeText("")));
            // Returns false without loading when the first header is missing or its joined text
            // contains the marker value.
            if (firstHeader == null) {
                return false;
            }
            String firstHeaderValue = firstHeader.toString();
            marker();
            if (firstHeaderValue.contains(TextDecoder.decodeBase64Alt(decodeText("")))) {
                return false;
            }
            marker();
            debugNoop("", "");
            List<String> secondHeader = headers.get(TextDecoder.decodeBase64Alt(decodeText("")));
            // When present, the second header's list text is stored through WebUtils.putSetting
            // under the URL as key.
            if (secondHeader != null) {
                WebUtils.putSetting(url, secondHeader.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit from the try, including the early false returns, so the
            // connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The load task runs inline when the current thread id matches the recorded main thread
        // id, and is posted to the main handler otherwise, so it always runs on that thread.
        UrlLoadTask task = new UrlLoadTask(this, activity, url, 3);
        if (AppState.mainThreadId == android.os.Process.myTid()) {
            task.run();
        } else {
            AppState.mainHandler.post(task);
        }
        return true;
    }

    /**
     * Completes an array-style chooser callback for request 10000 only; other codes, or no pending
     * callback, return without side effects.
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (activeWebView instanceof BaseWebView) {
            if (requestCode != 10000 || x5UploadCallback == null) {
                marker();
                return;
            }
            Uri[] uris = null;
            // Without RESULT_OK or data, uris stays null and the callback receives null, which the
            // web view takes as no selection.
            if (data != null && resultCode == RESULT_OK) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Each ClipData item becomes one Uri, in order; this covers multi-selection, where
                // several files come back.
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uris[i] = item.getUri();
                    }
                }
                // A non-null data string replaces any ClipData result. Example: three clip items
                // plus a data string yield an array of one Uri.
                if (dataString != null) {
                    uris = new Uri[]{Uri.parse(dataString)};
                }
            }
            x5UploadCallback.onReceiveValue(uris);
            // Cleared after delivery so that a later result cannot complete the same request
            // twice.
            x5UploadCallback = null;
        } else if (requestCode == 10000 && nativeUploadCallback != null) {
            Uri[] uris2 = null;
            if (data != null && resultCode == RESULT_OK) {
                String dataString2 = data.getDataString();
                ClipData clipData2 = data.getClipData();
                if (clipData2 != null) {
                    uris2 = new Uri[clipData2.getItemCount()];
                    for (int i2 = 0; i2 < clipData2.getItemCount(); i2++) {
                        ClipData.Item item2 = clipData2.getItemAt(i2);
                        uris2[i2] = item2.getUri();
                    }
                }
                if (dataString2 != null) {
                    uris2 = new Uri[]{Uri.parse(dataString2)};
                }
            }
            nativeUploadCallback.onReceiveValue(uris2);
            nativeUploadCallback = null;
        }
        marker();
    }

    /**
     * Sends null to every pending callback of the active engine so that its file chooser can be
     * opened again; on the platform path only nativeUploadCallback is involved.
     */
    public final void clearUploadCallbacks() {
        if (activeWebView instanceof BaseWebView) {
            if (x5UploadCallback != null) {
                x5UploadCallback.onReceiveValue(null);
                x5UploadCallback = null;
            }
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
        } else if (nativeUploadCallback != null) {
            nativeUploadCallback.onReceiveValue(null);
            nativeUploadCallback = null;
        }
        marker();
    }

    /**
     * Example with confirmation off: a press at startTime+2500 ms shows a toast and resets
     * startTime, and a press at startTime+1500 ms finishes and exits the process. Because
     * startTime starts at class load, a press within 2 s of launch exits at once.
     */
    public final void exitOnDoubleBack() {
        if (!AppConfig.confirmExit) {
            if (System.currentTimeMillis() - startTime > 2000L) {
                Toast.makeText(getApplicationContext(), getString(R.string.b3), Toast.LENGTH_SHORT).show();
                startTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit ends the whole process and not just this activity.
                System.exit(0);
            }
            marker();
            return;
        }
        // With confirmation on, a dialog asks instead, and its positive and negative buttons use
        // FileChooserClickListener codes 5 and 4.
        AlertDialogBuilder exitDialog = new AlertDialogBuilder(this);
        exitDialog.title = hostActivity.getString(R.string.b6);
        exitDialog.message = getString(R.string.an);
        String positiveText = hostActivity.getString(R.string.ak);
        FileChooserClickListener positiveListener = new FileChooserClickListener(this, 5);
        exitDialog.positiveText = positiveText;
        exitDialog.positiveListener = positiveListener;
        String negativeText = getString(R.string.az);
        FileChooserClickListener negativeListener = new FileChooserClickListener(this, 4);
        exitDialog.negativeText = negativeText;
        exitDialog.negativeListener = negativeListener;
        exitDialog.show();
        marker();
    }

    /**
     * The bars are toggled only if the configuration shows them at all, so a bar hidden by config
     * is never revealed. The progress bar is always toggled.
     */
    public final void setFullscreen(boolean isFullscreen) {
        if (AppConfig.showTopBar) {
            findViewById(R.id.e2).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        }
        if (AppConfig.showBottomBar) {
            findViewById(R.id.cu).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        }
        int fullscreenFlag = 0;
        findViewById(R.id.dn).setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        if (isFullscreen) {
            fullscreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        // Passing FLAG_FULLSCREEN as the mask sets or clears only that bit and leaves the other
        // window flags alone.
        hostActivity.getWindow().setFlags(fullscreenFlag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        marker();
    }

    @Override // android.app.Activity, android.content.ComponentCallbacks
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        marker();
    }

    /**
     * The order matters: window flags and orientation come first, a brought-to-front launch exits
     * early, consent-dependent initialisation runs before the layout is set, and the splash setup
     * comes last.
     */
    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        if (AppConfig.fullscreen) {
            int sdkVersion = Build.VERSION.SDK_INT;
            // FLAG_LAYOUT_NO_LIMITS lets content extend under the system bars; the notch setting
            // is applied only on Android P and later.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (sdkVersion >= Build.VERSION_CODES.P) {
                ScreenUtils.setNotchMode(lp);
            }
            getWindow().setAttributes(lp);
        }
        marker();
        System.nanoTime();
        // An empty string means no status bar colour; any other value must be a colour that
        // Color.parseColor accepts.
        if (!"".equals(AppConfig.statusBarColor)) {
            int barColor = Color.parseColor(AppConfig.statusBarColor);
            PixelUtils.setStatusBarColor(this, barColor);
        }
        marker();
        debugNoop("", "");
        // A non-empty orientation matching the decodeText value selects portrait; every other
        // non-empty value selects landscape.
        if (!"".equals(AppConfig.orientation)) {
            marker();
            SystemClock.elapsedRealtime();
            boolean portrait = decodeText("").equals(AppConfig.orientation);
            setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // A launch that only brought an existing task to the front finishes this new instance
        // before any layout or listener is set up.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            marker();
            return;
        }
        // Consent counts as given when the stored value equals a fixed constant, with a default
        // used when no value is stored; with the splash disabled it is always treated as given.
        Hashtable configValues = ConfigStore.values;
        marker();
        String storedKey = TextDecoder.decodeBase64Alt(decodeText(""));
        String storedValue;
        if (configValues.containsKey(storedKey)) {
            storedValue = (String) configValues.get(storedKey);
        } else {
            marker();
            debugNoop("", "");
            storedValue = decodeText("");
        }
        marker();
        debugNoop("", "");
        boolean consentGiven = storedValue.equals(decodeText(""));
        if (!AppConfig.splashEnabled) {
            consentGiven = true;
        }
        if (consentGiven) {
            initAnalyticsAndPermissions();
        }
        // The popup's two entries use BrowserClickListener codes 3 and 6 and close when touched
        // outside.
        setContentView(R.layout.aa);
        View popupView = getLayoutInflater().inflate(R.layout.ae, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupView.findViewById(R.id.e5).setOnClickListener(new BrowserClickListener(this, 3));
        popupView.findViewById(R.id.e6).setOnClickListener(new BrowserClickListener(this, 6));
        EventBusWrapper eventBus = EventBusWrapper.getInstance();
        boolean isRegistered;
        // Reads the registry under the bus's own lock so that a recreated activity is not
        // registered twice; onDestroy unregisters it.
        synchronized (eventBus) {
            isRegistered = eventBus.registry.containsKey(this);
        }
        if (!isRegistered) {
            EventBusWrapper.getInstance().register(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // A launch without data throws a NullPointerException here, which the generic
                // catch absorbs, so launchUrl stays null.
                String launchData = intent.getData().toString();
                this.launchUrl = new URL(launchData);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e2) {
            }
        }
        try {
            // Parses the legacy SDK string; Honeycomb and later get hardware acceleration, and a
            // parse failure is ignored.
            int sdkVersionInt = Integer.parseInt(Build.VERSION.SDK);
            if (sdkVersionInt >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e3) {
        }
        this.splashContainer = (ViewGroup) findViewById(R.id.d9);
        this.webContainer = (LinearLayout) findViewById(R.id.d8);
        if (!AppConfig.screenshotsAllowed) {
            // FLAG_SECURE prevents screenshots and screen recording of this window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        this.backButton = (ImageButton) findViewById(R.id.cv);
        this.forwardButton = (ImageButton) findViewById(R.id.cy);
        this.exitButton = (ImageButton) findViewById(R.id.cx);
        this.homeButton = (ImageButton) findViewById(R.id.cz);
        this.urlInput = (EditText) findViewById(R.id.dy);
        this.reloadButton = (ImageButton) findViewById(R.id.d0);
        this.cameraButton = (ImageView) findViewById(R.id.cs);
        findViewById(R.id.e2).setVisibility(AppConfig.showTopBar ? View.VISIBLE : View.GONE);
        findViewById(R.id.cu).setVisibility(AppConfig.showBottomBar ? View.VISIBLE : View.GONE);
        // Each integer passed to BrowserClickListener selects that button's action inside the
        // listener, so the codes here must stay in step with it.
        this.backButton.setOnClickListener(new BrowserClickListener(this, 4));
        this.forwardButton.setOnClickListener(new BrowserClickListener(this, 5));
        this.urlInput.setOnKeyListener(new KeyListener(this));
        this.reloadButton.setOnClickListener(new BrowserClickListener(this, 7));
        this.urlInput.setOnFocusChangeListener(new FocusChangeListener(this, 1));
        this.urlInput.addTextChangedListener(new UrlTextWatcher(this, 1));
        this.homeButton.setOnClickListener(new BrowserClickListener(this, 8));
        this.exitButton.setOnClickListener(new BrowserClickListener(this, 9));
        this.cameraButton.setOnClickListener(new BrowserClickListener(this, 10));
        // Queues message 1 after 10 ms; onDestroy removes it if it has not yet been handled.
        timeoutHandler.sendEmptyMessageDelayed(1, 10L);
        if (AppConfig.noticeEnabled) {
            final String message = AppConfig.noticeMessage;
            final String downloadUrl = AppConfig.noticeUrl;
            final boolean showCancel = AppConfig.noticeCancelable;
            // The notice cannot be dismissed by back or outside taps; the negative listener
            // receives the cancel flag, and the positive listener receives the configured URL.
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.b6)).setMessage(message).setCancelable(false).setNegativeButton(getString(R.string.ai), new NegativeClickListener(showCancel)).setPositiveButton(getString(R.string.ak), new PositiveClickListener(this, downloadUrl)).create();
            if (!showCancel) {
                dialog.setCancelable(false);
            }
            dialog.show();
        }
        if (AppConfig.updateEnabled) {
            String updateUrl = AppConfig.updateUrl;
            boolean forceUpdate = AppConfig.forceUpdate;
            // Above Lollipop, a permission pair is requested if one member is missing. The update
            // task then starts on a new thread at once, without waiting for the user's answer.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                marker();
                String permissionToRequest2 = TextDecoder.decodeBase64Alt(decodeText(""));
                if (PermissionHelper.check(this, permissionToRequest2) != PackageManager.PERMISSION_GRANTED) {
                    marker();
                    debugNoop("", "");
                    PermissionHelper.request(this, new String[]{TextDecoder.decodeBase64Alt(decodeText("")), permissionToRequest2});
                }
            }
            BackgroundTask updateTask = new BackgroundTask(this, updateUrl, forceUpdate);
            new Thread(updateTask).start();
        }
        // The labelled block lets an expired app skip the toast and the device-key check after
        // showing its blocking alert.
        expiryCheck:
        {
            if (AppConfig.expiryEnabled) {
                String expiredMessage = AppConfig.expiryMessage;
                String expiredUrl = AppConfig.expiryUrl;
                int utilsMode = CommonUtils.mode;
                SharedPreferences preferences = getPreferences(0);
                marker();
                debugNoop("", "");
                String expiryKey = TextDecoder.decodeBase64Alt(decodeText(""));
                marker();
                ViewConfiguration.getPressedStateDuration();
                // An empty stored date skips the date checks but still runs the device-key check
                // below.
                if (!preferences.getString(expiryKey, "").equals("")) {
                    String storedExpiryDate = getPreferences(0).getString(expiryKey, "");
                    // Date(String) parses the stored text; a date at or before now counts as
                    // expired.
                    Date expiryDate = new Date(storedExpiryDate);
                    if (expiryDate.compareTo(new Date()) <= 0) {
                        AlertDialog alert = new AlertDialog.Builder(this).create();
                        marker();
                        Locale.getDefault();
                        alert.setMessage(TextDecoder.decodeBase64Alt(decodeText("")));
                        marker();
                        debugNoop("", "");
                        alert.setTitle(TextDecoder.decodeBase64Alt(decodeText("")));
                        alert.setCancelable(false);
                        LinkDialogListener listener = new LinkDialogListener(this, expiredMessage, expiredUrl);
                        marker();
                        debugNoop("", "");
                        // Button id -2 is the dialog's negative button, and it carries the
                        // listener built from the expiry message and URL.
                        alert.setButton(-2, TextDecoder.decodeBase64Alt(decodeText("")), listener);
                        alert.show();
                        break expiryCheck;
                    }
                    marker();
                    debugNoop("", "");
                    String toastPrefix = TextDecoder.decodeBase64Alt(decodeText(""));
                    StringBuilder toastBuilder = new StringBuilder(toastPrefix);
                    marker();
                    Locale.getDefault();
                    String datePattern = TextDecoder.decodeBase64Alt(decodeText(""));
                    DateFormat format = new SimpleDateFormat(datePattern);
                    String storedDate = getPreferences(0).getString(expiryKey, "");
                    StringBuilder toastBuilder1 = toastBuilder.append(format.format(new Date(storedDate)));
                    marker();
                    debugNoop("", "");
                    // A toast duration of 1 is LENGTH_LONG; it shows the formatted stored expiry
                    // date between a prefix and a suffix.
                    Toast expireToast = Toast.makeText(this, toastBuilder1.append(TextDecoder.decodeBase64Alt(decodeText(""))).toString(), 1);
                    expireToast.show();
                }
                SharedPreferences preferences1 = getPreferences(0);
                marker();
                Collections.emptyList();
                String storedFlag = preferences1.getString(TextDecoder.decodeBase64Alt(decodeText("")), "");
                marker();
                debugNoop("", "");
                // When the stored flag matches, routeUpdate runs only if the stored device key
                // differs from the current one; any other flag value always calls routeUpdate.
                if (storedFlag.equals(decodeText(""))) {
                    SharedPreferences preferences2 = getPreferences(0);
                    marker();
                    debugNoop("", "");
                    if (!preferences2.getString(TextDecoder.decodeBase64Alt(decodeText("")), "").equals(AppConfig.getDeviceKey(this))) {
                        AppConfig.routeUpdate(this, expiredMessage, expiredUrl);
                    }
                } else {
                    AppConfig.routeUpdate(this, expiredMessage, expiredUrl);
                }
            }
        }
        this.splashContainer.setVisibility(AppConfig.splashEnabled ? View.VISIBLE : View.GONE);
        new EditText(this).setOnTouchListener(new TouchListener(1, this));
        this.titleView = (TextView) findViewById(R.id.dj);
        this.downloadButton = (Button) findViewById(R.id.dh);
        this.stopButton = (Button) findViewById(R.id.dk);
        this.closeButton = (Button) findViewById(R.id.di);
        this.downloadPanel = findViewById(R.id.d7);
        if (!AppConfig.screenshotsAllowed) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Without a splash, onCreate ends here, so the splash views such as countdownView and
        // consentPanel are never looked up and stay null.
        if (!AppConfig.splashEnabled) {
            marker();
            return;
        }
        RelativeLayout headerContainer = (RelativeLayout) findViewById(R.id.ds);
        ImageView headerImage = (ImageView) findViewById(R.id.dd);
        this.nativeWebView = (WebView) findViewById(R.id.eb);
        this.consentPanel = (FrameLayout) findViewById(R.id.dc);
        TextView optionLeft = (TextView) findViewById(R.id.e4);
        TextView optionRight = (TextView) findViewById(R.id.e3);
        this.nativeContainer = (FrameLayout) findViewById(R.id.db);
        this.countdownView = (TextView) findViewById(R.id.d3);
        // With no consent yet and ads enabled, the consent panel is shown and the countdown is
        // hidden; the timer below is not started in this case.
        if (!consentGiven && AppConfig.adEnabled) {
            if (countdownView != null) {
                countdownView.setVisibility(View.GONE);
            }
            if (consentPanel != null) {
                consentPanel.setVisibility(View.VISIBLE);
            }
        } else {
            if (consentPanel != null) {
                consentPanel.setVisibility(View.GONE);
            }
            if (AppConfig.adEnabled) {
                Hashtable configValues1 = ConfigStore.values;
                marker();
                Calendar.getInstance();
                String secondKey = TextDecoder.decodeBase64Alt(decodeText(""));
                String secondValue;
                if (configValues1.containsKey(secondKey)) {
                    secondValue = (String) configValues1.get(secondKey);
                } else {
                    marker();
                    VelocityTracker.obtain();
                    secondValue = decodeText("");
                }
                marker();
                debugNoop("", "");
                // A second stored value that differs from the constant relaunches this activity
                // and finishes this instance. finish() does not return early, so the listener
                // setup below still runs.
                if (!secondValue.equals(decodeText(""))) {
                    Intent browserIntent = new Intent(this, BrowserActivity.class);
                    startActivity(browserIntent);
                    finish();
                }
            }
        }
        // Splash controls use BrowserClickListener codes 11–14 and 0; the two option listeners
        // also receive whether consent was already given.
        findViewById(R.id.e4).setOnClickListener(new BrowserClickListener(this, 11));
        findViewById(R.id.e3).setOnClickListener(new BrowserClickListener(this, 12));
        findViewById(R.id.dd).setOnClickListener(new OptionClickListener(this, consentGiven, 0));
        findViewById(R.id.d3).setOnClickListener(new OptionClickListener(this, consentGiven, 1));
        findViewById(R.id.df).setOnClickListener(new BrowserClickListener(this, 13));
        findViewById(R.id.dg).setOnClickListener(new BrowserClickListener(this, 14));
        findViewById(R.id.cw).setOnClickListener(new BrowserClickListener(this, 0));
        this.countdownView.setVisibility(View.GONE);
        // The countdown runs only when no consent prompt is pending, and is visible only when
        // configured.
        if (!AppConfig.adEnabled || consentGiven) {
            this.countdownView.setVisibility(AppConfig.showCountdown ? View.VISIBLE : View.GONE);
            CountdownAction countdownTimer = new CountdownAction(this, 3000L, 1000L, 0);
            countdownTimer.start();
        }
        marker();
    }

    /**
     * Starts analytics when a key is configured. Then, if start-up permissions are enabled above
     * Lollipop, it builds one request from four comma-separated boolean groups in the config.
     */
    public final void initAnalyticsAndPermissions() {
        String umengKey = AppConfig.umengKey;
        marker();
        debugNoop("", "");
        if (!umengKey.equals("")) {
            UMConfigure.init(this, 1, null);
        }
        if (AppConfig.permissionsOnStart && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            String permissionConfig = AppConfig.permissionGroups;
            marker();
            debugNoop(",", ",");
            String[] permissionParts = permissionConfig.split(",");
            ArrayList<String> permissionsToRequest = new ArrayList<>();
            boolean needRequestPermission = false;
            // Exactly four parts are required; any other count requests nothing.
            // Boolean.parseBoolean treats only "true", in any case, as true, so "true,
            // true,false,false" enables only the first group because of the leading space.
            if (permissionParts.length == 4) {
                boolean firstGroup = Boolean.parseBoolean(permissionParts[0]);
                boolean secondGroup = Boolean.parseBoolean(permissionParts[1]);
                boolean thirdGroup = Boolean.parseBoolean(permissionParts[2]);
                boolean fourthGroup = Boolean.parseBoolean(permissionParts[3]);
                if (firstGroup) {
                    marker();
                    Locale.getDefault();
                    String firstPermission = TextDecoder.decodeBase64Alt(decodeText(""));
                    int firstCheck = PermissionHelper.check(this, firstPermission);
                    marker();
                    SystemClock.uptimeMillis();
                    String secondPermission = TextDecoder.decodeBase64Alt(decodeText(""));
                    if (firstCheck != PackageManager.PERMISSION_GRANTED || PermissionHelper.check(this, secondPermission) != PackageManager.PERMISSION_GRANTED) {
                        needRequestPermission = true;
                    }
                    permissionsToRequest.add(firstPermission);
                    permissionsToRequest.add(secondPermission);
                }
                if (secondGroup) {
                    marker();
                    debugNoop("", "");
                    String groupPermission = TextDecoder.decodeBase64Alt(decodeText(""));
                    // Once a group finds a missing permission, needRequestPermission stays true;
                    // later groups can only keep or set it.
                    if (!needRequestPermission && PermissionHelper.check(this, groupPermission) == PackageManager.PERMISSION_GRANTED) {
                        needRequestPermission = false;
                    } else {
                        needRequestPermission = true;
                    }
                    permissionsToRequest.add(groupPermission);
                }
                if (thirdGroup) {
                    marker();
                    Looper.getMainLooper();
                    String groupPermission = TextDecoder.decodeBase64Alt(decodeText(""));
                    if (!needRequestPermission && PermissionHelper.check(this, groupPermission) == PackageManager.PERMISSION_GRANTED) {
                        needRequestPermission = false;
                    } else {
                        needRequestPermission = true;
                    }
                    permissionsToRequest.add(groupPermission);
                }
                if (fourthGroup) {
                    marker();
                    ViewConfiguration.getPressedStateDuration();
                    String firstPermission = TextDecoder.decodeBase64Alt(decodeText(""));
                    marker();
                    Collections.emptyList();
                    String secondPermission = TextDecoder.decodeBase64Alt(decodeText(""));
                    if (!needRequestPermission && PermissionHelper.check(this, secondPermission) == PackageManager.PERMISSION_GRANTED && PermissionHelper.check(this, firstPermission) == PackageManager.PERMISSION_GRANTED) {
                        needRequestPermission = false;
                    } else {
                        needRequestPermission = true;
                    }
                    permissionsToRequest.add(secondPermission);
                    permissionsToRequest.add(firstPermission);
                }
            }
            // Every permission from the enabled groups is requested together, including ones
            // already granted, as long as at least one is missing.
            if (needRequestPermission) {
                PermissionHelper.request(this, permissionsToRequest.toArray(new String[0]));
            }
        }
        marker();
    }

    /**
     * Loads the new intent's data URL in the existing view; launchUrl and getIntent() keep their
     * earlier values.
     */
    @Override // android.app.Activity
    public final void onNewIntent(Intent intent) {
        if (intent != null && activeWebView != null && intent.getData() != null) {
            loadUrl(intent.getData().toString());
        }
        marker();
    }

    /**
     * Intercepts back only while a video is fullscreen. It clears that state, restores orientation
     * and fullscreen from config, and then goes back in history if back navigation is enabled and
     * history exists.
     */
    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any other key, or back outside video fullscreen, goes to default handling, which leads
        // to onBackPressed for the back key.
        if (keyCode != KeyEvent.KEYCODE_BACK || !AppState.videoFullscreen) {
            return super.onKeyDown(keyCode, event);
        }
        AppState.videoFullscreen = false;
        String requestedOrientation = AppConfig.orientation;
        marker();
        Collections.emptySet();
        if (!"".equals(requestedOrientation)) {
            String currentOrientation = AppConfig.orientation;
            marker();
            debugNoop("", "");
            setRequestedOrientation(decodeText("").equals(currentOrientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setFullscreen(AppConfig.fullscreen);
        if (AppConfig.backNavigation) {
            if (activeWebView instanceof BaseWebView) {
                if (activeWebView != null && x5WebView.canGoBack()) {
                    x5WebView.goBack();
                    // updateNavButtons is skipped below Jelly Bean, but the back step is still
                    // consumed.
                    if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                        updateNavButtons();
                    }
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            } else if (activeWebView != null && systemWebView.canGoBack()) {
                systemWebView.goBack();
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    updateNavButtons();
                }
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only request code 1 is handled, and only the first result is checked. Example: [GRANTED,
     * DENIED] still sets permissionsGranted to true.
     */
    @Override // android.app.Activity
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            boolean allGranted = false;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                allGranted = true;
            }
            permissionsGranted = allGranted;
        }
        marker();
    }

    /**
     * Returns immediately: true when access is already present, otherwise false after showing a
     * dialog. API 30 and later checks all-files access, API 23 and earlier counts as granted, and
     * API 24–29 checks one permission.
     */
    public final boolean checkStoragePermission() {
        int sdkInt = Build.VERSION.SDK_INT;
        permissionsGranted = false;
        if (sdkInt >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                permissionsGranted = true;
            } else {
                // Closing any earlier dialog first keeps at most one permission prompt on screen.
                if (permissionDialog != null) {
                    permissionDialog.close();
                    permissionDialog = null;
                }
                DialogBuilder builder = new DialogBuilder(this);
                AlertParams titleParams = builder.params;
                titleParams.title = titleParams.context.getText(R.string.b6);
                AlertParams messageParams = builder.params;
                messageParams.message = messageParams.context.getText(R.string.as);
                // On API 30 and later, the dialog has a positive button (code 1) and a dismiss
                // listener (code 0); the API 24–29 dialog has only a dismiss listener (code 2).
                FileChooserClickListener positiveListener = new FileChooserClickListener(this, 1);
                AlertParams buttonParams = builder.params;
                buttonParams.positiveText = buttonParams.context.getText(R.string.ai);
                builder.params.positiveListener = positiveListener;
                builder.setDismissListener(new FileChooserClickListener(this, 0));
                permissionDialog = builder.create();
                permissionDialog.show();
            }
        } else if (sdkInt <= Build.VERSION_CODES.M) {
            permissionsGranted = true;
        } else {
            marker();
            Parcel.obtain();
            String permission = TextDecoder.decodeBase64Alt(decodeText(""));
            if (PermissionHelper.check(this, permission) == PackageManager.PERMISSION_GRANTED) {
                permissionsGranted = true;
            } else {
                if (permissionDialog != null) {
                    permissionDialog.close();
                    permissionDialog = null;
                }
                DialogBuilder builder2 = new DialogBuilder(this);
                AlertParams titleParams2 = builder2.params;
                titleParams2.title = titleParams2.context.getText(R.string.b6);
                AlertParams messageParams2 = builder2.params;
                messageParams2.message = messageParams2.context.getText(R.string.as);
                builder2.setDismissListener(new FileChooserClickListener(this, 2));
                permissionDialog = builder2.create();
                permissionDialog.show();
            }
        }
        return permissionsGranted;
    }

    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        marker();
    }

    @Override // android.app.Activity
    public final void onPause() {
        super.onPause();
        marker();
    }

    /**
     * Pending handler messages are removed first so that none runs against a destroyed activity;
     * the active web view is destroyed before super.onDestroy.
     */
    @Override // android.app.Activity
    public final void onDestroy() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        EventBusWrapper.getInstance().unregister(this);
        if (activeWebView != null) {
            if (activeWebView instanceof BaseWebView) {
                x5WebView.destroy();
            } else {
                systemWebView.destroy();
            }
        }
        super.onDestroy();
        marker();
    }

    /**
     * Goes back in the active view's history when possible and otherwise applies the exit rule;
     * with no active view it goes straight to the exit rule.
     */
    @Override // android.app.Activity
    public final void onBackPressed() {
        if (activeWebView instanceof BaseWebView) {
            if (activeWebView != null && x5WebView.canGoBack()) {
                x5WebView.goBack();
            } else {
                exitOnDoubleBack();
            }
        } else if (activeWebView != null && systemWebView.canGoBack()) {
            systemWebView.goBack();
        } else {
            exitOnDoubleBack();
        }
        marker();
    }

    /**
     * Shows the text in the URL field, then tests it against four substrings in order and loads a
     * fixed URL for the first match. The typed text itself is never loaded, and no match loads
     * nothing.
     */
    public final void onUrlSubmitted(String query) {
        urlInput.setText(query);
        marker();
        System.currentTimeMillis();
        if (!query.contains(TextDecoder.decodeBase64Alt(decodeText("")))) {
            marker();
            debugNoop("", "");
            if (!query.contains(TextDecoder.decodeBase64Alt(decodeText("")))) {
                marker();
                Executors.defaultThreadFactory();
                if (!query.contains(TextDecoder.decodeBase64Alt(decodeText("")))) {
                    marker();
                    if (query.contains(TextDecoder.decodeBase64Alt(decodeText("")))) {
                        marker();
                        debugNoop("", "");
                        loadUrl(TextDecoder.decodeBase64Alt(decodeText("")));
                    }
                } else {
                    marker();
                    debugNoop("", "");
                    loadUrl(TextDecoder.decodeBase64Alt(decodeText("")));
                }
            } else {
                marker();
                debugNoop("", "");
                loadUrl(TextDecoder.decodeBase64Alt(decodeText("")));
            }
        } else {
            marker();
            debugNoop("", "");
            loadUrl(TextDecoder.decodeBase64Alt(decodeText("")));
        }
        marker();
    }

    /**
     * Delivered on the main thread. Code 33221 expects a String payload and loads it; code 332341
     * starts a 1500 ms countdown ticking every 500 ms in mode 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(MessageEvent event) {
        if (event.code == 33221) {
            loadUrl((String) event.data);
        }
        if (event.code == 332341) {
            new CountdownAction(this, 1500L, 500L, 1).start();
        }
        marker();
    }

    public final void showOptionsDialog() {
        // The configuration is refreshed before the dialog is built, so the item listener (code 3)
        // works with current values.
        AppConfig.refresh(this);
        String[] options = {getString(R.string.ag), getString(R.string.at), getString(R.string.ae)};
        DialogBuilder builder = new DialogBuilder(this);
        FileChooserClickListener itemsListener = new FileChooserClickListener(this, 3);
        final AlertParams params = builder.params;
        params.items = options;
        params.itemsListener = itemsListener;
        params.onCancelListener = new CancelListener(this);
        DialogWrapper dialog = builder.create();
        dialog.show();
        marker();
    }

    /**
     * Picks the home URL, appends a query parameter holding a device-derived id, and loads either
     * the launch URL or that home URL before hiding the splash.
     */
    public final void loadHomeUrl() {
        String cfgHomeUrl = this.homeUrl = AppConfig.homeUrls;
        marker();
        debugNoop(",", ",");
        // A comma-separated list gets one entry chosen at random. Example: "a,b" picks index 0 or
        // 1 through nextInt(2).
        if (cfgHomeUrl.contains(",")) {
            String[] urls = this.homeUrl.split(",");
            int randomIndex = new Random().nextInt(urls.length);
            this.homeUrl = urls[randomIndex];
        }
        StringBuilder urlBuilder = new StringBuilder().append(this.homeUrl);
        String chosenUrl = this.homeUrl;
        marker();
        Locale.getDefault();
        String separator = "?";
        // The parameter joins with "&" if the chosen URL already has a query and with "?"
        // otherwise, so "x?y=1" becomes "x?y=1&…".
        if (chosenUrl.contains("?")) {
            marker();
            separator = "&";
            debugNoop("&", "&");
        }
        StringBuilder urlBuilder1 = urlBuilder.append(separator);
        marker();
        debugNoop("", "");
        StringBuilder urlBuilder2 = urlBuilder1.append(TextDecoder.decodeBase64Alt(decodeText("")));
        ContentResolver cr = getContentResolver();
        marker();
        debugNoop("", "");
        // The id source joins a secure-settings value, the package name and Build.SERIAL.
        String uniqueString = Settings.Secure.getString(cr, TextDecoder.decodeBase64Alt(decodeText(""))) + getPackageName() + Build.SERIAL;
        try {
            marker();
            debugNoop("", "");
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] digestBytes = digest.digest(uniqueString.getBytes());
            StringBuilder builder = new StringBuilder();
            // Each byte is masked to 0–255 and padded to two hex digits. Example: 0x0A gives "0a"
            // and -1 gives "ff", so the digest becomes a fixed-width hex string.
            for (byte digestByte : digestBytes) {
                int unsignedVal = digestByte & 255;
                String hex = Integer.toHexString(unsignedVal);
                if (hex.length() < 2) {
                    builder.append(0);
                }
                builder.append(hex);
            }
            // Keeps the first 10 hex characters. If the digest algorithm is unavailable, the
            // unhashed concatenation is appended instead.
            uniqueString = builder.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        this.homeUrl = urlBuilder2.append(uniqueString).toString();
        webContainer.setVisibility(View.VISIBLE);
        // A URL from the launch intent takes priority, but the home URL with its parameter is
        // still stored in homeUrl.
        if (launchUrl == null) {
            loadUrl(this.homeUrl);
        } else {
            loadUrl(launchUrl.toString());
        }
        splashContainer.setVisibility(View.GONE);
        marker();
    }

    public final void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.dn);
        // A maximum of 100 matches the web view's percentage progress, so values can be set
        // directly.
        progressBar.setMax(100);
        try {
            // If the custom drawable cannot be loaded, the bar keeps its default look.
            Drawable progressDrawable = getResources().getDrawable(R.drawable.cm);
            progressBar.setProgressDrawable(progressDrawable);
        } catch (Exception e) {
        }
        marker();
    }

    /**
     * Runs only when the X5 view and its extension exist. It passes two boolean options and an
     * integer option of 2 to a named extension method.
     */
    public final void configureX5Extension() {
        if (x5WebView != null && x5WebView.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            marker();
            debugNoop("", "");
            bundle.putBoolean(TextDecoder.decodeBase64Alt(decodeText("")), true);
            marker();
            debugNoop("", "");
            bundle.putBoolean(TextDecoder.decodeBase64Alt(decodeText("")), false);
            marker();
            TimeUnit.values();
            bundle.putInt(TextDecoder.decodeBase64Alt(decodeText("")), 2);
            IX5WebViewExtension iX5WebViewExtension = x5WebView.getX5WebViewExtension();
            marker();
            debugNoop("", "");
            iX5WebViewExtension.invokeMiscMethod(TextDecoder.decodeBase64Alt(decodeText("")), bundle);
        }
        marker();
    }

    static {
        // Builds the two storagePermissions entries once, when the class is initialised.
        marker();
        debugNoop("", "");
        String[] strings = new String[2];
        strings[0] = TextDecoder.decodeBase64Alt(decodeText(""));
        marker();
        ViewConfiguration.getLongPressTimeout();
        strings[1] = TextDecoder.decodeBase64Alt(decodeText(""));
        storagePermissions = strings;
        marker();
    }

    /**
     * Returns true when the URL starts with any of four fixed prefixes, checked in order, and
     * false otherwise.
     */
    public static boolean isSpecialUrl(BrowserActivity activity, String url) {
        marker();
        debugNoop("", "");
        if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeText("")))) {
            marker();
            if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeText("")))) {
                marker();
                Thread.currentThread();
                if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeText("")))) {
                    marker();
                    debugNoop("", "");
                    if (!url.startsWith(TextDecoder.decodeBase64Alt(decodeText("")))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // Decodes an encoded constant: Base64, then takes the second split part and unescapes it.
    // Returns the input unchanged if decoding fails.
    public static String decodeText(String str) {
        String part;
        try {
            TimeUnit.values();
            // Flag 0 is Base64.DEFAULT. Any decode or split failure falls through to the catch,
            // which returns the input unchanged.
            byte[] bytes = Base64.decode(str, 0);
            Thread.currentThread();
            String decoded = new String(bytes);
            marker();
            debugNoop("", "");
            part = decoded.split("")[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        SystemClock.elapsedRealtime();
        marker();
        debugNoop("\\'", "\\'");
        marker();
        debugNoop("'", "'");
        // Turns escaped single quotes back into plain quotes before the final replacements.
        String unescaped = part.replace("\\'", "'");
        Executors.defaultThreadFactory();
        marker();
        VelocityTracker.obtain();
        marker();
        debugNoop("\n", "\n");
        String withNewlines = unescaped.replace("", "\n");
        ViewConfiguration.getLongPressTimeout();
        marker();
        marker();
        String result = withNewlines.replace("", "");
        ViewConfiguration.getPressedStateDuration();
        marker();
        return result;
    }

    /**
     * Looks up activities for a fixed action and category and launches the first one whose
     * lower-cased label contains any of three substrings, sending it the URL explicitly. Otherwise
     * it offers a chooser if anything can handle the URL.
     */
    public static void openWithSupportedApp(BrowserActivity activity, String url) {
        PackageManager packageManager = activity.getPackageManager();
        marker();
        Collections.emptySet();
        String queryAction = TextDecoder.decodeBase64Alt(decodeText(""));
        Intent queryIntent = new Intent(queryAction, (Uri) null);
        marker();
        debugNoop("", "");
        queryIntent.addCategory(TextDecoder.decodeBase64Alt(decodeText("")));
        List<ResolveInfo> activities = packageManager.queryIntentActivities(queryIntent, PackageManager.MATCH_DEFAULT_ONLY);
        marker();
        Collections.emptySet();
        String action = TextDecoder.decodeBase64Alt(decodeText(""));
        if (activities != null && activities.size() > 0) {
            for (ResolveInfo info : activities) {
                String appLabel = packageManager.getApplicationLabel(info.activityInfo.applicationInfo).toString();
                Locale locale = Locale.ROOT;
                // Locale.ROOT keeps lower-casing independent of the device language, for example
                // the Turkish dotted-I rules.
                String lowerCaseAppLabel = appLabel.toLowerCase(locale);
                marker();
                if (!lowerCaseAppLabel.contains(TextDecoder.decodeBase64Alt(decodeText("")))) {
                    marker();
                    Thread.currentThread();
                    if (!lowerCaseAppLabel.contains(TextDecoder.decodeBase64Alt(decodeText("")))) {
                        marker();
                        Collections.emptyList();
                        if (!lowerCaseAppLabel.contains(TextDecoder.decodeBase64Alt(decodeText("")))) {
                            continue;
                        }
                    }
                }
                Intent actionIntent = new Intent();
                actionIntent.setAction(action);
                Uri dataUri = Uri.parse(url);
                actionIntent.setData(dataUri);
                ActivityInfo activityInfo = info.activityInfo;
                actionIntent.setClassName(activityInfo.packageName, activityInfo.name);
                activity.startActivity(actionIntent);
                marker();
                return;
            }
        }
        Intent actionIntent2 = new Intent();
        actionIntent2.setAction(action);
        Uri dataUri2 = Uri.parse(url);
        actionIntent2.setData(dataUri2);
        // The chooser is shown only when some activity resolves, so an unhandled URL silently does
        // nothing.
        ComponentName componentName = actionIntent2.resolveActivity(activity.getPackageManager());
        if (componentName != null) {
            actionIntent2.resolveActivity(activity.getPackageManager());
            Intent chooser = Intent.createChooser(actionIntent2, activity.getString(R.string.aj));
            activity.startActivity(chooser);
        }
        marker();
    }

    /**
     * Parses an intent: URI and restricts it to browsable activities. If nothing resolves, it
     * falls back to a plain intent carrying the URL, whose action depends on a substring test. Any
     * failure, such as a bad URI or no activity found, is logged and ignored.
     */
    public static void openExternalIntent(BrowserActivity activity, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector means the parsed URI cannot name a specific
            // target, so resolution works only on action, data and categories.
            intent.setComponent(null);
            intent.setSelector(null);
            PackageManager packageManager = activity.getPackageManager();
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
            if (resolveInfo == null) {
                marker();
                if (url.contains(TextDecoder.decodeBase64Alt(decodeText("")))) {
                    marker();
                    Parcel.obtain();
                    String action = TextDecoder.decodeBase64Alt(decodeText(""));
                    intent = new Intent(action);
                    intent.setData(Uri.parse(url));
                } else {
                    marker();
                    debugNoop("", "");
                    String action = TextDecoder.decodeBase64Alt(decodeText(""));
                    Uri parsedUri = Uri.parse(url);
                    intent = new Intent(action, parsedUri);
                }
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            marker();
            debugNoop("==", "==");
            Log.e("==", e.getMessage());
        }
        marker();
    }
}
