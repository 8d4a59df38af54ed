// Stand-in for the shared values library's helper: a plain key-value holder.
package com.zalriria.android.values;

import java.util.HashMap;
import java.util.Map;

public class ValuesHelper {
    private final Map<String, Object> values = new HashMap<>();

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Object rmv(String key) {
        return values.remove(key);
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }
}
