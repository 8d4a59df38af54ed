/*
 * Tells the server that a mission in an activity is finished and parses the reply, which carries
 * the updated user, into a CompleteMissionResponse with fastjson. Any parse error is printed and
 * becomes a null result rather than being thrown.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class CompleteMissionRequest extends BaseMtopRequest {

    public boolean getNeedEcode() {
        return false;
    }
    public boolean getNeedSession() {
        return false;
    }

    public CompleteMissionRequest(String activityId, String missionId) {

        addParams("activityId", activityId);
        addParams("missionId", missionId);

        if (!LoginHelperImpl.getJuLoginHelper().isLogin()) {
        }
    }

    @Override
    protected CompleteMissionResponse resolveResponse(JSONObject response) throws Exception {
        CompleteMissionResponse result = null;
        try {
            // The org.json object is turned back into text so fastjson can bind it to the response
            // class by field name.
            result = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CompleteMissionResponse.class);
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.marketing.richman.completeMission";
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
