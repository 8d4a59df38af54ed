// Stand-in for the venue-protocol library's tracking interface the host implements.
package com.zalriria.android.venueprotocol.helpers;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public interface UTHelper {
    void utClick(String clickName, JSONObject kvs);

    void utClick(String pageName, String clickName, JSONObject kvs);

    void utCustomHit(String pageName, String eventName, JSONObject kvs);

    void utVideoBegin(JSONObject kvs);

    void utVideoEnd(JSONObject kvs);

    void utExpose(String exposeName, JSONObject kvs);

    void utExpose(String pageName, String exposeName, JSONObject kvs);

    void utEnterPage(String pageName, JSONObject kvs);

    void utExitPage(String pageName, JSONObject kvs);

    void tbdm(String pageName, JSONObject kvs);

    void utClick(boolean isCommit, String pageName, String eventName, JSONObject kvs);

    void utExpose(boolean isCommit, String pageName, String eventName, JSONObject kvs);

    void handleReportData(String reportData, Context context, String eventId);

    Map<String, String> getParamsFromReportData(String reportData, Context context, String eventId);
}
