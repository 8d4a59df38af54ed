/*
 * Starts a mission in an activity by sending both ids. The reply is parsed with fastjson straight
 * into a MissionItem rather than into a separate response type. A parse failure is printed and
 * gives a null result.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.zalriria.android.games.dafuweng.bo.entity.MissionItem;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class StartMissionRequest extends BaseMtopRequest {

    public boolean getNeedEcode() {
        return false;
    }
    public boolean getNeedSession() {
        return false;
    }

    public StartMissionRequest(String activityId, String missionId) {

        addParams("activityId", activityId);
        addParams("missionId", missionId);

        if (!LoginHelperImpl.getJuLoginHelper().isLogin()) {
        }
    }

    @Override
    protected MissionItem resolveResponse(JSONObject response) throws Exception {
        MissionItem result = null;
        try {
            // The reply's top-level keys are bound to MissionItem fields by name, so the reply
            // itself must have the mission's shape.
            result = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), MissionItem.class);
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.marketing.richman.startMission";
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
