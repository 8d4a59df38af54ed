// Stand-in for the venue-protocol library's helpers: JSON object to a string map.
package com.zalriria.android.venueprotocol;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueProtocolUtil {

    /**
     * Null for a null object; every value as its string.
     */
    public static Map<String, String> JSONtoMap(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }
}
