package app.browser;

import app.config.AppConfig;

import android.os.Looper;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.tencent.smtt.sdk.QbSdk;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the browser as Android would; keeps every request that is not for this machine on a dead proxy.
 */
public abstract class BrowserTestBase {
    public static final String HOME = "http://127.0.0.1:9/home";
    private static final Proxy DEAD = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9));

    public static void keepTrafficLocal() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                boolean local = "127.0.0.1".equals(host) || "localhost".equals(host);
                return List.of(local ? Proxy.NO_PROXY : DEAD);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    protected ActivityController<BrowserActivity> controller;
    protected BrowserActivity activity;

    @Before
    public void keepLocal() throws ReflectiveOperationException {
        keepTrafficLocal();
        AppConfig.homeUrls = HOME;
        forgetFileProviderRoots();
    }

    // FileProvider keeps the roots it found in a static map; each test has its own folders, as a new process would.
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        QbSdk.unForceSysWebView();
    }

    protected BrowserActivity start() {
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = controller.get();
        idle(10);
        return activity;
    }

    // The system WebView that shows the page: the system engine itself, or the one inside the X5 view here.
    protected WebView view() {
        return activity.systemWebView != null ? activity.systemWebView : (WebView) activity.x5WebView.getView();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
