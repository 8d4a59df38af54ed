/*
 * Loads the game's entry data, letting the caller choose which modules the server returns, and
 * parses the reply into a GameConfigResponse. Besides the module list, the constructor reads
 * device and environment values from Config for the top activity and packs them into one JSON
 * string parameter. A failed parse gives null instead of an exception.
 */
package com.zalriria.android.games.dafuweng.bo;

import android.text.TextUtils;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameConfigRequest extends BaseMtopRequest {

    /**
     * Module names a caller can combine in the modules argument.
     */
    public static final String module_activity = "activity";
    public static final String module_missions = "missions";
    public static final String module_awards = "awards";

    public boolean getNeedEcode() {
        return false;
    }
    public boolean getNeedSession() {
        return false;
    }

    public GameConfigRequest(String modules) {

        // A null or empty argument asks for all three modules, sent as "activity, missions,
        // awards" with a space after each comma.
        if (TextUtils.isEmpty(modules)) {
            addParams("modules", module_activity +", " +module_missions +", " +module_awards);
        }
        else {
            addParams("modules", modules);
        }

        if (!LoginHelperImpl.getJuLoginHelper().isLogin()) {
        }

        // If building the JSON fails, the error is only printed and extParams is left out. The
        // request still goes ahead with its other parameters.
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
    protected GameConfigResponse resolveResponse(JSONObject response) throws Exception {
        GameConfigResponse result = null;
        try {
            result = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), GameConfigResponse.class);
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.marketing.richman.loadEntry";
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
