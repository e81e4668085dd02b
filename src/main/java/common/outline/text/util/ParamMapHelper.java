/*
 * Joins two strings end to end; a null argument is written as the text "null".
 */
package common.outline.text.util;

public final class ParamMapHelper {

    private ParamMapHelper() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
