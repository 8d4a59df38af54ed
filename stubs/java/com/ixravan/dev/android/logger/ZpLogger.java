// Stand-in for the host's logger: writes to android.util.Log.
package com.ixravan.dev.android.logger;

import android.util.Log;

public class ZpLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
