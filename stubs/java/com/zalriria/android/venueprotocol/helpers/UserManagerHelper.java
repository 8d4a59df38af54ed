// Stand-in for the venue-protocol library's account interface the host implements.
package com.zalriria.android.venueprotocol.helpers;

public interface UserManagerHelper {

    interface ResultListener {
        void onSuccess();

        void onError(int code, String msg);
    }

    boolean isLogin();

    String getProfilePhoto();

    String getNickName();

    void doLogin(String loginEntrance, ResultListener resultListener);

    void doLogout(ResultListener resultListener);
}
