// Stand-in for the host's current-user holder: reads the shared LoginHelper.
package com.yunos.tv.core.common;

import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;

public class User {

    public static boolean isLogined() {
        return LoginHelperImpl.getJuLoginHelper().isLogin();
    }

    public static String getUserId() {
        return LoginHelperImpl.getJuLoginHelper().getUserId();
    }

    public static String getNick() {
        return isLogined() ? LoginHelper.LOCAL_NICK : null;
    }
}
