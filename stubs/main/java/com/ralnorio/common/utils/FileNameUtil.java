/* Stand-in for the ad SDK's FileNameUtil (not available): a file name made from a URL. */
package com.ralnorio.common.utils;

public final class FileNameUtil {
    private FileNameUtil() {
    }

    /** Every character other than a letter, digit, '.', '-' or '_' becomes '_'. */
    public static String toFileName(String url) {
        return url.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
