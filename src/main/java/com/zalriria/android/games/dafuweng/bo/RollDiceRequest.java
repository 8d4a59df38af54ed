/*
 * Asks the server to roll the dice in one activity. The reply, holding the pips, the landing cell,
 * any award and the updated user, is parsed into a RollDiceResponse. Like the entry request, it
 * attaches device and environment values from Config for the top activity as a single JSON string
 * parameter. Parse errors are printed and give null.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RollDiceRequest extends BaseMtopRequest {

    public boolean getNeedEcode() {
        return false;
    }
    public boolean getNeedSession() {
        return false;
    }

    public RollDiceRequest(String activityId) {

        addParams("activityId", activityId);

        if (!LoginHelperImpl.getJuLoginHelper().isLogin()) {
        }

        // The four values are read for the activity on top when the request is built. A JSON error
        // drops the whole extParams parameter, but the activityId parameter remains.
        try {
            final JSONObject extParams = new JSONObject();
            extParams.put("umToken", Config.getUmtoken(ActivityQueueManager.getTop()));
            extParams.put("wua", Config.getWua(ActivityQueueManager.getTop()));
            extParams.put("isSimulator", Config.isSimulator(ActivityQueueManager.getTop()));
            extParams.put("userAgent", Config.getAndroidSystem(ActivityQueueManager.getTop()));
            addParams("extParams", extParams.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected RollDiceResponse resolveResponse(JSONObject response) throws Exception {
        RollDiceResponse result = null;
        try {
            result = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), RollDiceResponse.class);
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.marketing.richman.roll";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }
}
