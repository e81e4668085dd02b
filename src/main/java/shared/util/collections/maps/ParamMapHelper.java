/*
 * Builds a new mutable HashMap holding two string entries.
 */
package shared.util.collections.maps;

import java.util.HashMap;

public final class ParamMapHelper {

    private ParamMapHelper() {
    }

    /**
     * Equal keys give a one-entry map holding value2, as the second put replaces the first.
     */
    public static HashMap<String, String> createMap(String key1, String value1, String key2, String value2) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }
}
