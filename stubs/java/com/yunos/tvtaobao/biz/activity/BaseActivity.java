// Stand-in for the host's base Activity: page analytics through Utils on resume/pause, isFirstResume(), and the new intent kept as the Activity's intent.
package com.yunos.tvtaobao.biz.activity;

import android.app.Activity;
import android.content.Intent;

import com.yunos.tv.core.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends Activity {
    private int resumeCount;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        Utils.utPageAppear(getFullPageName(), getFullPageName());
        Utils.utUpdatePageProperties(getFullPageName(), getPageProperties());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.utPageDisAppear(getFullPageName());
    }

    /**
     * True during the Activity's first onResume.
     */
    public boolean isFirstResume() {
        return resumeCount <= 1;
    }

    public String getFullPageName() {
        return getClass().getSimpleName();
    }

    public Map<String, String> getPageProperties() {
        return new HashMap<>();
    }
}
