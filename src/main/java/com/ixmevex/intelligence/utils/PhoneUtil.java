/*
 * Returns false for null or empty input before any matching; otherwise the whole string must be 1,
 * then a digit 3-9, then nine digits.
 */
package com.ixmevex.intelligence.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Mainland mobile numbers: 11 digits starting with 1 and 3-9.
 */
public class PhoneUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }
}
