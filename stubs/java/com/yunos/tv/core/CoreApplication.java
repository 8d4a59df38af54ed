// Stand-in for the host app's Application: the manifest's application; it feeds ActivityQueueManager and hands out the sign-in helper.
package com.yunos.tv.core;

import android.app.Application;
import android.content.Context;

import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.aqm.ActivityQueueManager;

public class CoreApplication extends Application {
    private static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        registerActivityLifecycleCallbacks(new ActivityQueueManager());
    }

    public static Application getApplication() {
        return application;
    }

    public static LoginHelper getLoginHelper(Context context) {
        return LoginHelperImpl.getJuLoginHelper();
    }
}
