package app.webmenu;

import java.util.Hashtable;

/**
 * Stored choices of the user (the splash's consent), loaded when the application starts.
 */
public final class ConfigStore {
    public static Hashtable values = new Hashtable();
}
