/*
 * Holds a single global integer, mode, which starts at 0.
 */
package app.util;

public final class CommonUtils {
    public static int mode;
}
