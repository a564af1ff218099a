/*
 * Joins a directory and a name with the platform's file separator.
 */
package util;

import java.io.File;

public final class PathUtils {

    public static String joinPath(String dir, String name) {
        return new File(dir, name).getPath();
    }
}
