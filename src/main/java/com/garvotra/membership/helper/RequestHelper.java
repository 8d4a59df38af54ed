/*
 * Each public method becomes one named call on the host's MtopRequestHelper. The method name is
 * appended to the API prefix, the key/value strings become the parameter map, and the listener
 * forwards the data text or the error to the caller's RequestCallback. requestAddress adds a parse
 * step that turns the answer into AddressPickDlg.IAddress objects.
 */
package com.garvotra.membership.helper;

import android.text.TextUtils;

import com.zalriria.android.addresswares.AddressPickDlg;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The membership server's calls, sent through the host's MtopRequestHelper. onSuccess gets the
 * answer's data as JSON text, business failures (success:false with msgCode) included; onError is
 * for transport and mtop errors.
 */
public class RequestHelper {
    /**
     * Joined to each call name, so API + "checkMission" names the mission check.
     */
    private static final String API = "mtop.taobao.garvotra.membership.";
    private static final String VERSION = "1.0";

    private MtopRequestHelper mtopRequestHelper;

    public interface RequestCallback<T> {
        void onSuccess(T result);

        void onError(int statusCode, String errorCode, String errorMsg);
    }

    public RequestHelper(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
    }

    /**
     * types: the parts wanted, joined by commas; empty for all.
     */
    public void queryActivity(String activityId, String types, RequestCallback<String> callback) {
        // An empty types value is dropped, so a full-data request carries only activityId.
        request("queryActivity", false, callback, "activityId", activityId, "types", types);
    }

    /**
     * lastMissionId: the mission the user last left to do, or null.
     */
    public void queryMissions(String activityId, String lastMissionId, RequestCallback<String> callback) {
        // A null lastMissionId is left out of the map rather than sent empty.
        request("queryMissions", false, callback, "activityId", activityId, "lastMissionId", lastMissionId);
    }

    public void checkMission(String activityId, String missionId, RequestCallback<String> callback) {
        request("checkMission", false, callback, "activityId", activityId, "missionId", missionId);
    }

    public void preExchange(String activityId, String groupId, String exchangeId, RequestCallback<String> callback) {
        request("preExchange", true, callback, "activityId", activityId, "groupId", groupId, "exchangeId", exchangeId);
    }

    public void exchangeGift(String activityId, String groupId, String exchangeId, String address, String userName,
                             String mobile, RequestCallback<String> callback) {
        // Empty address, userName or mobile values are left out like any other empty value.
        request("exchange", true, callback, "activityId", activityId, "groupId", groupId, "exchangeId", exchangeId,
                "address", address, "userName", userName, "mobile", mobile);
    }

    public void requestMyRewards(String activityId, RequestCallback<String> callback) {
        request("queryMyRewards", false, callback, "activityId", activityId);
    }

    /**
     * The user's addresses, each {detail, name, phoneNumber} of the answer's "addresses".
     */
    public void requestAddress(final RequestCallback<List<AddressPickDlg.IAddress>> callback) {
        request("queryAddress", false, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Built before parsing, so a missing or non-array "addresses" field yields an
                // empty list rather than an error.
                List<AddressPickDlg.IAddress> addresses = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(result).optJSONArray("addresses");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        // Each anonymous IAddress reads its JSONObject on every call; optString
                        // gives an empty string rather than null for a missing key.
                        final JSONObject item = array.getJSONObject(i);
                        addresses.add(new AddressPickDlg.IAddress() {
                            @Override
                            public String getDetail() {
                                return item.optString("detail");
                            }

                            @Override
                            public String getName() {
                                return item.optString("name");
                            }

                            @Override
                            public String getPhoneNumber() {
                                return item.optString("phoneNumber");
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or an entry that is not an object, is reported through
                    // onError with status -1, and onSuccess is skipped.
                    callback.onError(-1, "", e.getMessage());
                    return;
                }
                callback.onSuccess(addresses);
            }

            @Override
            public void onError(int statusCode, String errorCode, String errorMsg) {
                callback.onError(statusCode, errorCode, errorMsg);
            }
        });
    }

    /**
     * keyValues come in key, value pairs: ("activityId", "42", "types", "") puts only
     * activityId=42 in the map.
     */
    private void request(String name, boolean showLoading, final RequestCallback<String> callback, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Null and empty values are skipped, so the server sees those keys as absent.
            if (!TextUtils.isEmpty(keyValues[i + 1])) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        MtopRequestHelper.MtopRequestListener listener = new MtopRequestHelper.MtopRequestListener() {
            @Override
            public boolean onError(int resultCode, String errorCode, String msg) {
                callback.onError(resultCode, errorCode, msg);
                // Handled here: the membership screens show their own error dialogs and toasts.
                return true;
            }

            @Override
            public void onSuccess(int statusCode, String data) {
                // The status code is not passed on; callers get only the data text.
                callback.onSuccess(data);
            }
        };
        // Exchanges need a signed-in user and show the host's loading dialog while they run.
        mtopRequestHelper.mtopRequest(API + name, VERSION, params, showLoading, showLoading, listener);
    }
}
