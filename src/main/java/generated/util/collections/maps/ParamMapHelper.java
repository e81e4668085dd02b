/*
 * Two mapOf overloads build new mutable HashMaps with one or two string entries.
 */
package generated.util.collections.maps;

import java.util.HashMap;

public final class ParamMapHelper {

    private ParamMapHelper() {
    }

    public static HashMap<String, String> mapOf(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Equal keys leave one entry holding value2, because the second put replaces the first.
     */
    public static HashMap<String, String> mapOf(String key1, String value1, String key2, String value2) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }
}
