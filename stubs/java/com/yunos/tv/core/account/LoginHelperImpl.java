// Stand-in for the host's sign-in helper implementation: the one shared LoginHelper, made anew for each application start.
package com.yunos.tv.core.account;

import android.app.Application;

import com.yunos.tv.core.CoreApplication;

public class LoginHelperImpl extends LoginHelper {
    private static LoginHelperImpl instance;
    private static Application owner;

    /**
     * One helper per application start, so each start (and each Robolectric test) begins signed
     * out with no listeners.
     */
    public static LoginHelperImpl getJuLoginHelper() {
        Application application = CoreApplication.getApplication();
        if (instance == null || owner != application) {
            instance = new LoginHelperImpl();
            owner = application;
        }
        return instance;
    }
}
