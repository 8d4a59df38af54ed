// Stand-in for the host payment module's login broadcast: prints the state it would send.
package com.yunos.tvtaobao.payment.broadcast;

import android.content.Context;

public class BroadcastLogin {

    public static void sendBroadcastLogin(Context context, boolean isLogin) {
        System.out.println("[account] broadcast login=" + isLogin);
    }
}
