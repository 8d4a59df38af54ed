// Stand-in for the venue-protocol library's page tracking from a server report {page, args}.
package com.zalriria.android.venueprotocol.uitl;

import com.zalriria.android.venueprotocol.helpers.UTHelper;

import org.json.JSONObject;

public class ComponentUtUtil {
    public static final String KEY_REPORT = "report";

    public static void utEnterPage(UTHelper utHelper, JSONObject report) {
        if (report != null) {
            utHelper.utEnterPage(report.optString("page"), report.optJSONObject("args"));
        }
    }

    public static void utExitPage(UTHelper utHelper, JSONObject report) {
        if (report != null) {
            utHelper.utExitPage(report.optString("page"), report.optJSONObject("args"));
        }
    }
}
