package app.browser.core;

import app.browser.TextDecoder;
import app.browser2.BrowserClickListener;
import app.webmenu.ConfigStore;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.Hashtable;
import java.util.Map;

/**
 * The application: holds the state that the activity, the web clients and the bridges share.
 */
public class AppState extends Application {
    public static Context instance;
    public static Handler mainHandler;
    public static int mainThreadId;
    // Set while a page's video is shown full screen.
    public static boolean videoFullscreen;
    // Set by the page (getSource) and by full screen video: the video is portrait.
    public static boolean videoPortrait;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        mainThreadId = Process.myTid();
        // The consent stored by the splash's agree button (BrowserClickListener 12): its text choices only, as
        // the activity reads them; the file may hold other values too, such as the X5 view's text zoom.
        ConfigStore.values = new Hashtable();
        for (Map.Entry<String, ?> entry : getSharedPreferences(
                TextDecoder.decodeBase64Alt(BrowserClickListener.decodeUrlText("")), MODE_PRIVATE).getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                ConfigStore.values.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
