// Stand-in for the sign-in SDK's login service: only logout is used here.
package com.ali.auth.third.offline.login;

import com.ali.auth.third.offline.login.callback.LogoutCallback;

public interface LoginService {
    void logout(LogoutCallback callback);
}
