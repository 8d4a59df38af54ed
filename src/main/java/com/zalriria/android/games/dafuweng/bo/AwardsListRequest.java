/*
 * Asks for one page of the user's awards in an activity and parses the reply into an
 * AwardsListResponse with fastjson. The caller picks the page number and the page size is fixed.
 * If parsing fails, the error is printed and the result is null, so callers must handle null.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class AwardsListRequest extends BaseMtopRequest {

    public boolean getNeedEcode() {
        return false;
    }
    public boolean getNeedSession() {
        return false;
    }

    public AwardsListRequest(String activityId, int page) {

        addParams("activityId", activityId);
        addParams("page", page +"");
        // The page size is always 20, so callers move through the results only by changing page.
        addParams("pageSize", 20 +"");

        if (!LoginHelperImpl.getJuLoginHelper().isLogin()) {
        }
    }

    @Override
    protected AwardsListResponse resolveResponse(JSONObject response) throws Exception {
        AwardsListResponse result = null;
        try {
            result = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), AwardsListResponse.class);
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.marketing.richman.getUserAwards";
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
