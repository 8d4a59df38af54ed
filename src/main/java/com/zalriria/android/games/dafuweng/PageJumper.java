package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yunos.tv.core.config.PageMapConfig;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;

public class PageJumper {
    public static void gotoPointsExchange(Activity activity){
        Intent intent = new Intent();
        intent.setPackage(activity.getPackageName());
        // setPackage above limits resolution to this app's own package, so only its handler for
        // the home URI with module=point can receive the Intent.
        intent.setData(Uri.parse(String.format("zalriria://home?module=%s", "point")));
        activity.startActivity(intent);
    }

    public static void gotoCouponPackage(Activity activity){
        Intent intent = new Intent();
        // The H5 coupon page is used only when the global config is loaded, its coupon flag is on
        // and the page map holds a non-empty coupon URL; in every other case the native
        // SuperCouponActivity is opened by class name.
        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null && GlobalConfigInfo.getInstance().getGlobalConfig().coupon.isShowH5Coupon()) {
            String couponUrl = (String) PageMapConfig.getPageUrlMap().get("coupon");
            if (!TextUtils.isEmpty(couponUrl)) {
                // The whole URL is encoded so its own ? and & stay inside the page value instead
                // of becoming parameters of the home URI.
                intent.setData(Uri.parse("zalriria://home?module=common&page=" + Uri.encode(couponUrl)));
            } else {
                intent.setClassName(activity, "com.yunos.tvtaobao.homebundle.activity.SuperCouponActivity");
            }
        } else {
            intent.setClassName(activity, "com.yunos.tvtaobao.homebundle.activity.SuperCouponActivity");
        }
        activity.startActivity(intent);
    }

    public static void gotoShop(Activity activity, String shopId){
        gotoShop(activity, shopId, null, null);
    }

    public static void gotoShop(Activity activity, String shopId, String activityId, String chanceId){
        StringBuilder sb = new StringBuilder("zalriria://home?module=shop&shopId=");
        sb.append(shopId).append("&from=dafuweng");
        if (!TextUtils.isEmpty(activityId)){
            sb.append("&activityId=").append(activityId);
        }
        if (!TextUtils.isEmpty(chanceId)){
            sb.append("&missionId=").append(chanceId);
        }

        Intent intent = new Intent();
        intent.setData(Uri.parse(sb.toString()));
        activity.startActivity(intent);
    }

    public static void gotoGoodDetail(Activity activity, String itemId){
        gotoGoodDetail(activity, itemId, null, null);
    }

    /**
     * Same layout as gotoShop but with module=detail and itemId; values are appended without URL
     * encoding.
     */
    public static void gotoGoodDetail(Activity activity, String itemId, String activityId, String chanceId){
        Intent intent = new Intent();
        StringBuilder sb = new StringBuilder("zalriria://home?module=detail&itemId=");
        sb.append(itemId).append("&from=dafuweng");
        if (!TextUtils.isEmpty(activityId)){
            sb.append("&activityId=").append(activityId);
        }
        if (!TextUtils.isEmpty(chanceId)){
            sb.append("&missionId=").append(chanceId);
        }
        intent.setData(Uri.parse(sb.toString()));
        activity.startActivity(intent);
    }

    public static void gotoUrl(Activity activity, String url){
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }catch (Exception e){
        }
    }

    /**
     * Unlike gotoShop, appendQueryParameter encodes the values and keeps any query already in url,
     * adding activityId and missionId after it.
     */
    public static void gotoUrl(Activity activity, String url, String activityId, String chanceId){
        try {
            Uri.Builder jumpuri = Uri.parse(url).buildUpon();
            if (!TextUtils.isEmpty(activityId)) jumpuri.appendQueryParameter("activityId", activityId);
            if (!TextUtils.isEmpty(chanceId)) jumpuri.appendQueryParameter("missionId", chanceId);
            Intent intent = new Intent();
            intent.setData(jumpuri.build());
            activity.startActivity(intent);
        }catch (Exception e){
        }
    }

}
