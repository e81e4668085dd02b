/*
 * Builds a new mutable HashMap holding one string entry; a null key or value is kept, as HashMap
 * permits.
 */
package shared.util.params.maps;

import java.util.HashMap;

public final class ParamMapHelper {

    private ParamMapHelper() {
    }

    public static HashMap<String, String> createMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
