// Stand-in for the host's intent reader: a string extra, or the default when it is absent.
package com.yunos.tv.core.util;

import android.content.Intent;

public class IntentDataUtil {

    public static String getString(Intent intent, String key, String def) {
        String value = intent == null ? null : intent.getStringExtra(key);
        return value == null ? def : value;
    }
}
