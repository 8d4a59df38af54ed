/*
 * Sends one tracking event to the server with a fixed page name and business tag, plus the event
 * id and name from the caller. The constructor adds device, app and login details as plain
 * parameters. It also gathers a second set through appendArgs into one comma-separated text, which
 * setParamsData adds as the args parameter just before the base class builds its parameters. The
 * raw JSON reply is returned unparsed.
 */
package com.zalriria.android.games.dafuweng.bo;

import android.os.Build;

import com.ta.audid.device.AppUtdid;
import com.yunos.CloudUUIDWrapper;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;

import java.util.Map;

import org.json.JSONObject;

public class UTMtopRequest extends BaseMtopRequest {

    public boolean getNeedEcode() {
        return false;
    }
    public boolean getNeedSession() {
        return false;
    }

    /**
     * Event ids a caller passes as eventId. These fields are not final, so they can be reassigned
     * at runtime.
     */
    public static int EVENT_ID_PAGE = 2001;
    public static int EVENT_ID_CLICK = 2101;
    public static int EVENT_ID_EXPODE = 2201;

    public UTMtopRequest(String page, int eventId, String eventName) {

        addParams("page", "Page_DFW");
        addParams("eventId", eventId +"");
        addParams("eventName", eventName);
        addParams("business", "dafuweng");
        addParams("uuid", CloudUUIDWrapper.getCloudUUID());
        addParams("appName", "zalriria");
        addParams("appVersion", Config.getVersionName(null));
        addParams("sdkVersion", "");
        addParams("deviceId", AppUtdid.getInstance().getUtdid());
        addParams("os", "android");
        addParams("osVersion", Config.getAndroidSystem(null));
        addParams("appId", Config.getAppId());
        addParams("localTime", "");
        addParams("shopId", "");
        addParams("itemId", "");
        addParams("extParams", "");

        addParams("isLogin", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
        addParams("appkey", Config.getDeviceAppKey(null));
        addParams("model", Build.MODEL);

        addParams("isLogin", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
        appendArgs("model", Build.MODEL);
        appendArgs("app_version", Config.getVersionName(null));
        appendArgs("utdid", AppUtdid.getInstance().getUtdid());
        // user_id is added only when logged in, so its absence from args marks a logged-out event.
        if (LoginHelperImpl.getJuLoginHelper().isLogin()) {
            appendArgs("user_id", LoginHelperImpl.getJuLoginHelper().getUserId());
        }
        appendArgs("appkey", Config.getDeviceAppKey(null));
        appendArgs("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
    }

    private StringBuilder argsBuilder;
    /**
     * A pair with a null key or value is skipped. Each kept pair adds "key=value,", so model then
     * utdid gives "model=X,utdid=Y," with a trailing comma.
     */
    public void appendArgs(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        if (argsBuilder == null) {
            argsBuilder = new StringBuilder();
        }
        argsBuilder.append(key).append("=").append(value).append(",");
    }

    @Override
    protected Object resolveResponse(JSONObject response) throws Exception {
        return response;
    }


    @Override
    public void setParamsData() {
        // args must be added before super.setParamsData runs so it is sent with the other
        // parameters.
        addParams("args", argsBuilder.toString());
        super.setParamsData();
    }


    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.system.ut.dot";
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
