// Stand-in for the host's global config: defaults only (the H5 coupon page is off).
package com.yunos.tvtaobao.biz.request.info;

public class GlobalConfigInfo {
    private static final GlobalConfigInfo instance = new GlobalConfigInfo();
    private final GlobalConfig globalConfig = new GlobalConfig();

    public static class GlobalConfig {
        public CouponConfig coupon = new CouponConfig();
    }

    public static class CouponConfig {
        public boolean showH5Coupon;

        public boolean isShowH5Coupon() {
            return showH5Coupon;
        }
    }

    public static GlobalConfigInfo getInstance() {
        return instance;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }
}
