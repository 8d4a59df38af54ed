// Stand-in for the host's request base: subclasses name api, version and params; BusinessRequest reads them through the public wrappers.
package com.yunos.tvtaobao.biz.request.base;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseMtopRequest {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void addParams(String key, String value) {
        params.put(key, value);
    }

    /**
     * Called once by the pipe at send time, after construction.
     */
    public void setParamsData() {
    }

    protected abstract Object resolveResponse(JSONObject response) throws Exception;

    protected abstract String getApi();

    protected abstract String getApiVersion();

    protected abstract Map<String, String> getAppData();

    // The pipe sits in another package, so it reads the protected members through these.

    public final String apiName() {
        return getApi();
    }

    public final String apiVersion() {
        return getApiVersion();
    }

    public final Map<String, String> params() {
        return params;
    }

    public final Object resolve(JSONObject data) throws Exception {
        return resolveResponse(data);
    }
}
