/*
 * Hooks to ask the host whether a user is signed in and to start its sign-in.
 */
package com.garvotra.game.dreamcity.core;

/**
 * The host's sign-in.
 */
public interface UserInfoDelegate {
    boolean isUserLogin();

    /**
     * Starts the host's login; cb, when given, hears the result.
     */
    void startLogin(LoginCallback cb);

    interface LoginCallback {
        void onLoginResult(boolean login);
    }
}
