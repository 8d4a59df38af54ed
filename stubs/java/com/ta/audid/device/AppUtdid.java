// Stand-in for the analytics SDK's device id: a fixed local id.
package com.ta.audid.device;

public class AppUtdid {
    private static final AppUtdid instance = new AppUtdid();

    public static AppUtdid getInstance() {
        return instance;
    }

    public String getUtdid() {
        return "standin-utdid";
    }
}
