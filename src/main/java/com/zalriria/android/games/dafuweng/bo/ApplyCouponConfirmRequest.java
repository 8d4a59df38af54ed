/*
 * Builds the request that reports to the server how receiving a coupon award turned out. The
 * constructor packs the award id, supplier id, uuid, result text and success flag into string
 * parameters, and the overrides give BaseMtopRequest the API name and version. The raw JSON reply
 * is handed back without parsing.
 */
package com.zalriria.android.games.dafuweng.bo;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class ApplyCouponConfirmRequest extends BaseMtopRequest {

    /**
     * Both flags read by the base class return false for this request.
     */
    public boolean getNeedEcode() {
        return false;
    }
    public boolean getNeedSession() {
        return false;
    }

    public ApplyCouponConfirmRequest(String awardId, boolean receiveSuccess,
                                     String receiveRet, String supplierId, String uuid
    ) {
        addParams("awardId", awardId);
        // The boolean is sent as the text "true" or "false", produced by string concatenation.
        addParams("receiveSuccess", receiveSuccess +"");
        addParams("receiveRet", receiveRet);
        addParams("supplierId", supplierId);
        addParams("uuid", uuid);

        if (!LoginHelperImpl.getJuLoginHelper().isLogin()) {
        }
    }

    @Override
    protected JSONObject resolveResponse(JSONObject response) throws Exception {
        return response;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.marketing.richman.receiveCouponConfirm";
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
