// Stand-in for the sign-in SDK's service registry: hands out its LoginService, which signs out through the host's sign-in stand-in.
package com.ali.auth.third.core;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.offline.login.LoginService;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.yunos.tv.core.account.LoginHelperImpl;

public class MemberSDK {
    private static final LoginService loginService = new LoginService() {
        @Override
        public void logout(final LogoutCallback callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LoginHelperImpl.getJuLoginHelper().logout();
                    callback.onSuccess();
                }
            });
        }
    };

    public static <T> T getService(Class<T> type) {
        return type == LoginService.class ? type.cast(loginService) : null;
    }
}
