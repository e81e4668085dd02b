/*
 * Hard-coded build environment flags: only isProd returns true, so every check against the other
 * environments is false.
 */
package com.zalvonex.dometcorse.utils;

public class Utils {


    public static boolean isDev() {

        return false;
    }

    public static boolean isMock() {
        return false;
    }

    public static boolean isPreprod() {
        return false;
    }

    public static boolean isProd() {
        return true;
    }

    public static boolean isRecette() {
        return false;
    }
}
