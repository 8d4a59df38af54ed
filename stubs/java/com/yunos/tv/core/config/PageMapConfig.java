// Stand-in for the host's page-map config: the host maps no pages here, so the map is empty.
package com.yunos.tv.core.config;

import java.util.HashMap;
import java.util.Map;

public class PageMapConfig {
    private static final Map<String, String> pageUrlMap = new HashMap<>();

    public static Map getPageUrlMap() {
        return pageUrlMap;
    }
}
