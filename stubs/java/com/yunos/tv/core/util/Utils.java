// Stand-in for the host's analytics (UT) helpers: each call prints one line, nothing is sent.
package com.yunos.tv.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Each analytics call only prints one line and sends nothing, where the host's helpers report the
 * hit.
 */
public class Utils {

    public static Map<String, String> getProperties() {
        return new HashMap<>();
    }

    public static Map<String, String> getProperties(Map<String, String> properties) {
        return properties == null ? new HashMap<String, String>() : new HashMap<>(properties);
    }

    public static void utPageAppear(String pageName, String pageNameForSpm) {
        System.out.println("[ut] page appear " + pageName + " " + pageNameForSpm);
    }

    public static void utUpdatePageProperties(String pageName, Map<String, String> properties) {
        System.out.println("[ut] page properties " + pageName + " " + properties);
    }

    public static void utPageDisAppear(String pageName) {
        System.out.println("[ut] page disappear " + pageName);
    }

    public static void utControlHit(String pageName, String controlName, Map<String, String> properties) {
        System.out.println("[ut] control " + pageName + " " + controlName + " " + properties);
    }

    public static void utExposeHit(String pageName, String exposeName, Map<String, String> properties) {
        System.out.println("[ut] expose " + pageName + " " + exposeName + " " + properties);
    }

    public static void utCustomHit(String pageName, String eventName, Map<String, String> properties) {
        System.out.println("[ut] custom " + pageName + " " + eventName + " " + properties);
    }

    public static void updateNextPageProperties(String spm) {
        System.out.println("[ut] next page spm " + spm);
    }
}
