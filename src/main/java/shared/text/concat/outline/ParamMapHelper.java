/*
 * Appends unit to value with no space between: "5" and "km" give "5km"; null becomes "null".
 */
package shared.text.concat.outline;

public final class ParamMapHelper {

    private ParamMapHelper() {
    }

    public static String appendUnit(String value, String unit) {
        return value + unit;
    }
}
