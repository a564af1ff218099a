package app.web;

import app.webmenu.WebUtils;

import android.content.Context;

/**
 * A page's download request (JsBridge.down): records the file name for the URL and opens the download panel.
 */
public final class SharedPreferencesUpdater implements Runnable {
    public final Context context;
    public final String name;
    public final String url;
    public final int type;

    public SharedPreferencesUpdater(Context context, String name, String url, int type) {
        this.context = context;
        this.name = name;
        this.url = url;
        this.type = type;
    }

    @Override
    public void run() {
        WebUtils.putSetting(url, name);
        WebUtils.showBar(context, url);
    }
}
