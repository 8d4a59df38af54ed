/*
 * A phone-number check by regex; null or empty input returns false instead of throwing.
 */
package com.garvotra.membership;

import android.text.TextUtils;

public class Utils {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobile(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1\\d{10}");
    }
}
