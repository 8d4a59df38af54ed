// Stand-in for the host's server-driven tracking: prints one line per hit, nothing is sent.
package com.yunos.tvtaobao.biz.ut;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each tracking call only prints a line and nothing is sent, where the host reports the hit to its
 * server.
 */
public class TvTaoUTUtils {

    public static void tbdmReport(String pageName, JSONObject kvs) {
        System.out.println("[ut] tbdm " + pageName + " " + kvs);
    }

    public static void utClickComponentForServer(boolean isCommit, String pageName, String eventName, JSONObject kvs) {
        System.out.println("[ut] server click " + pageName + " " + eventName + " " + kvs);
    }

    public static void utExposeComponentForServer(boolean isCommit, String pageName, String eventName, JSONObject kvs) {
        System.out.println("[ut] server expose " + pageName + " " + eventName + " " + kvs);
    }

    public static void handleExpose(String reportData, Context context) {
        System.out.println("[ut] report expose " + reportData);
    }

    public static void handleClick(String reportData, Context context) {
        System.out.println("[ut] report click " + reportData);
    }

    public static Map<String, String> collectParams(String reportData, Context context, String eventId) {
        return new HashMap<>();
    }
}
