// Stand-in for the host's intent helper: a string extra, or the default when the intent lacks it.
package com.yunos.tv.core.util;

import android.content.Intent;

public class IntentDataUtil {

    public static String getString(Intent intent, String key, String defValue) {
        String value = intent == null ? null : intent.getStringExtra(key);
        return value == null ? defValue : value;
    }
}
