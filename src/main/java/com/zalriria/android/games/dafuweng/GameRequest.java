/*
 * Sends the board game's server calls, such as loading configuration, rolling dice, claiming shop
 * coupons, listing awards, running missions and logging user-tracking events, through the shared
 * BusinessRequest singleton. Each static method builds a request object and hands it to
 * BusinessRequest. An anonymous RequestListener then turns the reply into a call on the caller's
 * IDataRequest.IDRCallBack. A status code of exactly 200 goes to onSuccess with the parsed data,
 * and every other code goes to onFailed with a message. The class keeps no state, so calls are
 * independent and may be made in any order.
 */
package com.zalriria.android.games.dafuweng;

import android.text.TextUtils;

import com.zalriria.android.games.dafuweng.bo.ApplyCouponConfirmRequest;
import com.zalriria.android.games.dafuweng.bo.AwardsListRequest;
import com.zalriria.android.games.dafuweng.bo.AwardsListResponse;
import com.zalriria.android.games.dafuweng.bo.CompleteMissionRequest;
import com.zalriria.android.games.dafuweng.bo.CompleteMissionResponse;
import com.zalriria.android.games.dafuweng.bo.GameConfigRequest;
import com.zalriria.android.games.dafuweng.bo.GameConfigResponse;
import com.zalriria.android.games.dafuweng.bo.RollDiceRequest;
import com.zalriria.android.games.dafuweng.bo.RollDiceResponse;
import com.zalriria.android.games.dafuweng.bo.StartMissionRequest;
import com.zalriria.android.games.dafuweng.bo.UTMtopRequest;
import com.zalriria.android.games.dafuweng.bo.entity.MissionItem;
import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Every method accepts a null callback: the request is still sent, but its result is dropped
 * without notice, which suits fire-and-forget tracking calls.
 */
public class GameRequest {

    /**
     * The tabs string is passed unchanged into GameConfigRequest, and the call uses false as the
     * last baseRequest flag, like the tracking calls below.
     */
    public static void requestGameCfg(final String tabs, final IDataRequest.IDRCallBack<GameConfigResponse> callBack) {
        BusinessRequest.getBusinessRequest().baseRequest(new GameConfigRequest(tabs), new RequestListener<GameConfigResponse>() {
            @Override
            public void onRequestDone(GameConfigResponse data, int code, String errorMsg) {
                // Only 200 counts as success, so a reply with any other code goes to onFailed even
                // when data was parsed; on failure the data object is discarded.
                if (code == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(data);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed(errorMsg);
                    }
                }
            }
        }, false);
    }

    /**
     * Sends true as the baseRequest flag, as do the coupon-confirm, award-list and mission calls;
     * it reports the parsed RollDiceResponse or the error message.
     */
    public static void rollDice(final String activityId, final IDataRequest.IDRCallBack<RollDiceResponse> callBack) {
        BusinessRequest.getBusinessRequest().baseRequest(new RollDiceRequest(activityId), new RequestListener<RollDiceResponse>() {
            @Override
            public void onRequestDone(RollDiceResponse data, int code, String errorMsg) {
                if (code == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(data);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed(errorMsg);
                    }
                }
            }
        }, true);
    }


    /**
     * Unlike the other methods, this one uses BusinessRequest's dedicated applyShopCoupon call
     * rather than baseRequest, and it receives the raw JSONObject reply.
     */
    public static void applyCoupon(String sellerId, String uuid, final IDataRequest.IDRCallBack<JSONObject> callBack) {
        // The second argument of applyShopCoupon is always passed as null here; only the seller id
        // and uuid are supplied.
        BusinessRequest.getBusinessRequest().applyShopCoupon(sellerId, null, uuid, new RequestListener<JSONObject>() {
            @Override
            public void onRequestDone(JSONObject data, int code, String errorMsg) {
                if (code == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(data);
                    }
                } else {
                    if (callBack != null) {
                        String msg = errorMsg;
                        // When the failed reply still carries a body, its JSON text replaces
                        // errorMsg. For example, code 500 with data {"ret":"x"} gives
                        // onFailed("{\"ret\":\"x\"}"), and with null data the plain errorMsg is
                        // passed instead.
                        if (data != null) {
                            msg = data.toString();
                        }
                        callBack.onFailed(msg);
                    }
                }
            }
        });
    }

    /**
     * The outcome of a coupon application is sent as a plain flag and message along with the
     * assignment, seller and uuid, so the server is told about it in a separate request from the
     * one that applied the coupon.
     */
    public static void applyCouponConfirm(String currentAssignmentId, boolean applySuccess, String applyMsg, String sellerId, String uuid, final IDataRequest.IDRCallBack<JSONObject> callBack) {
        BusinessRequest.getBusinessRequest().baseRequest(new ApplyCouponConfirmRequest(currentAssignmentId, applySuccess, applyMsg, sellerId, uuid), new RequestListener<JSONObject>() {
            @Override
            public void onRequestDone(JSONObject data, int code, String errorMsg) {
                if (code == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(data);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed(errorMsg);
                    }
                }
            }
        }, true);
    }


    /**
     * pageNum goes into AwardsListRequest unchanged, with no bounds check, so paging rules such as
     * whether counting starts at 0 or 1 depend on that request and the server.
     */
    public static void awardList(String activityId, int pageNum, final IDataRequest.IDRCallBack<AwardsListResponse> callBack) {
        BusinessRequest.getBusinessRequest().baseRequest(new AwardsListRequest(activityId, pageNum), new RequestListener<AwardsListResponse>() {
            @Override
            public void onRequestDone(AwardsListResponse data, int code, String errorMsg) {
                if (code == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(data);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed(errorMsg);
                    }
                }
            }
        }, true);
    }

    /**
     * On success the reply is parsed directly as a single MissionItem rather than as a wrapper
     * response type.
     */
    public static void startMission(String activityId, String missionId, final IDataRequest.IDRCallBack<MissionItem> callBack) {
        BusinessRequest.getBusinessRequest().baseRequest(new StartMissionRequest(activityId, missionId), new RequestListener<MissionItem>() {
            @Override
            public void onRequestDone(MissionItem data, int code, String errorMsg) {
                if (code == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(data);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed(errorMsg);
                    }
                }
            }
        }, true);
    }

    /**
     * Takes the same activity and mission ids as startMission but returns a
     * CompleteMissionResponse; nothing here makes sure startMission ran first.
     */
    public static void completeMission(String activityId, String missionId, final IDataRequest.IDRCallBack<CompleteMissionResponse> callBack) {
        BusinessRequest.getBusinessRequest().baseRequest(new CompleteMissionRequest(activityId, missionId), new RequestListener<CompleteMissionResponse>() {
            @Override
            public void onRequestDone(CompleteMissionResponse data, int code, String errorMsg) {
                if (code == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(data);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed(errorMsg);
                    }
                }
            }
        }, true);
    }

    /**
     * Logs one tracking event by page, event id and name, with no extra parameters.
     */
    public static void utHit(String funcPage, int eventId, String eventName,
                             final IDataRequest.IDRCallBack<Object> callBack) {
        BusinessRequest.getBusinessRequest().baseRequest(new UTMtopRequest(funcPage, eventId, eventName), new RequestListener<Object>() {
            @Override
            public void onRequestDone(Object data, int code, String errorMsg) {
                if (code == 200) {//成功处理
                    if (callBack != null) {
                        callBack.onSuccess(data);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed(errorMsg);
                    }
                }
            }
        }, false);
    }

    /**
     * Same as the three-argument utHit, but the map entries are copied into the request before it
     * is sent.
     */
    public static void utHit(String funcPage, int eventId, String eventName, Map<String, String> params,
                             final IDataRequest.IDRCallBack<Object> callBack) {
        UTMtopRequest utMtopRequest = new UTMtopRequest(funcPage, eventId, eventName);
        if (params != null) {
            // Each entry is written twice, once through addParams and once through appendArgs, so
            // both parameter sets carry it; a null map skips this step, and null values are passed
            // through as they are.
            for (String key:params.keySet()) {
                utMtopRequest.addParams(key, params.get(key));
                utMtopRequest.appendArgs(key, params.get(key));
            }
        }
        BusinessRequest.getBusinessRequest().baseRequest(utMtopRequest, new RequestListener<Object>() {
            @Override
            public void onRequestDone(Object data, int code, String errorMsg) {
                if (code == 200) {//成功处理
                    if (callBack != null) {
                        callBack.onSuccess(data);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed(errorMsg);
                    }
                }
            }
        }, false);
    }

    /**
     * Shortcut that forwards to the four-argument utPage with a null map, so only the stay time is
     * attached.
     */
    public static void utPage(String pageName, String stayTime, final IDataRequest.IDRCallBack<Object> callBack) {
        utPage(pageName, stayTime, null, callBack);
    }

    /**
     * Page views are logged as UTMtopRequest.EVENT_ID_PAGE with an empty event name, and the page
     * name goes into the slot that utHit uses for funcPage.
     */
    public static void utPage(String pageName, String stayTime, Map<String, String> params, final IDataRequest.IDRCallBack<Object> callBack) {
        UTMtopRequest utMtopRequest = new UTMtopRequest(pageName, UTMtopRequest.EVENT_ID_PAGE, "");
        // A null or empty stayTime adds no pageStayTime entry at all, rather than an empty one.
        if (!TextUtils.isEmpty(stayTime)) {
            utMtopRequest.addParams("pageStayTime", stayTime);
        }
        // Map entries are added after the stay time, so a map key named pageStayTime reaches
        // addParams a second time; which of the two values wins depends on addParams.
        if (params != null) {
            for (String key:params.keySet()) {
                utMtopRequest.addParams(key, params.get(key));
                utMtopRequest.appendArgs(key, params.get(key));
            }
        }
        BusinessRequest.getBusinessRequest().baseRequest(utMtopRequest, new RequestListener<Object>() {
            @Override
            public void onRequestDone(Object data, int code, String errorMsg) {
                if (code == 200) {//成功处理
                    if (callBack != null) {
                        callBack.onSuccess(data);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed(errorMsg);
                    }
                }
            }
        }, false);
    }

}
