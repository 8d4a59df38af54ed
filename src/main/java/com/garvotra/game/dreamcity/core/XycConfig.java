/*
 * Static holder of the four host delegates; each register call replaces the earlier one, and each
 * getter returns null until its delegate is registered.
 */
package com.garvotra.game.dreamcity.core;

/**
 * Holds the delegates the host registers: requests, user info, user actions and analytics.
 */
public class XycConfig {
    private static RequestDelegate requestDelegate;
    private static UserInfoDelegate userInfoDelegate;
    private static UserActionDelegate userActionDelegate;
    private static AnalyticDelegate analyticDelegate;

    /**
     * Must run before any scene load, since ConfigManager's request calls this delegate without a
     * null check.
     */
    public static void registerRequestDelegate(RequestDelegate delegate) {
        requestDelegate = delegate;
    }

    public static void registerUserInfoDelegate(UserInfoDelegate delegate) {
        userInfoDelegate = delegate;
    }

    public static void registerUserActionDelegate(UserActionDelegate delegate) {
        userActionDelegate = delegate;
    }

    public static void registerAnalyticDelegate(AnalyticDelegate delegate) {
        analyticDelegate = delegate;
    }

    public static RequestDelegate getRequestDelegate() {
        return requestDelegate;
    }

    public static UserInfoDelegate getUserInfoDelegate() {
        return userInfoDelegate;
    }

    public static UserActionDelegate getUserActionDelegate() {
        return userActionDelegate;
    }

    public static AnalyticDelegate getAnalyticDelegate() {
        return analyticDelegate;
    }
}
