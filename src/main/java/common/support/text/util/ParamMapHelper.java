/*
 * Starts a StringBuilder that already holds the given text; a null start throws
 * NullPointerException.
 */
package common.support.text.util;

public final class ParamMapHelper {

    private ParamMapHelper() {
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }
}
