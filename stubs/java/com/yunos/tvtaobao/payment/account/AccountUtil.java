// Stand-in for the host payment module's account store: prints what it clears and tells.
package com.yunos.tvtaobao.payment.account;

import android.content.Context;

public class AccountUtil {

    public enum ACTION {
        LOGOUT_ACTION
    }

    public static void clearAccountInfo(Context context) {
        System.out.println("[account] local account info cleared");
    }

    public static void notifyListener(Context context, ACTION action) {
        System.out.println("[account] notify " + action);
    }
}
