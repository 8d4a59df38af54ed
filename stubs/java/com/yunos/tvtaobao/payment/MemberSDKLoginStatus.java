// Stand-in for the host payment module's sign-in status: prints whether a logout is in flight.
package com.yunos.tvtaobao.payment;

public class MemberSDKLoginStatus {

    public static void setLoggingOut(boolean loggingOut) {
        System.out.println("[account] logging out: " + loggingOut);
    }
}
