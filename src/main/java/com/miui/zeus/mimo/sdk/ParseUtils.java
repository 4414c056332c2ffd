/*
 * Static string helpers that parse booleans, ints and longs with fallback defaults, test
 * emptiness, compare strings case-insensitively and format decimals. Parse and format failures are
 * caught: the parsers return the default and formatDecimal returns an empty string. The private
 * constructor prevents instantiation.
 */
package com.miui.zeus.mimo.sdk;

import static mimo.strings.codec.StringDecoder.decode;

import android.text.TextUtils;

import java.math.BigDecimal;

public final class ParseUtils {

    private ParseUtils() {
	}

    /**
     * 根据传入的小数位数格式化数字
     * @param digitNum 小数位数
     * @param number 传入的数字
     * @return 格式化后的数字字符串
     */
    public static String formatDecimal(double number, int digitNum) {
        String formatStr = "";
        String digitStr = "";
        try {
            BigDecimal bd = new BigDecimal(number);
            // Rounds half up before formatting; for example 1.25 with digitNum 1 becomes 1.3. On
            // any exception the empty string is returned.
            bd = bd.setScale(digitNum, BigDecimal.ROUND_HALF_UP);
            digitStr = decode(new byte[]{}, "") + digitNum + decode(new byte[]{}, "");
            formatStr = String.format(digitStr, bd.doubleValue());
        } catch (Exception e) {
            // Otherwise, do not process it.
        }
        return formatStr;
    }
    
    public static boolean isEmpty(String str) {
        // Both null and "" count as empty; a string of only whitespace does not.
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }
    
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
    
    public static String defaultIfEmpty(String str, String defaultStr) {
        // TextUtils.isEmpty treats null and zero length as empty.
        return TextUtils.isEmpty(str) ? defaultStr : str;
    }
    
    public static boolean equalsIgnoreCase(String first, String second) {
        // Two nulls are equal; a single null is not equal to anything.
        if (first == null && second == null) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        char[] firstChars = first.toCharArray();
        char[] secondChars = second.toCharArray();
        if (firstChars.length != secondChars.length) {
            return false;
        }
        for (int i = 0; i < firstChars.length; i++) {
            char c1 = firstChars[i];
            char c2 = secondChars[i];
            if (c1 != c2) {
                // Differing characters match only if both are letters exactly 0x20 apart, for
                // example 'a' (97) and 'A' (65).
                if (!Character.isLetter(c1) || !Character.isLetter(c2)) {
                    return false;
                }
                int diff = c1 + 0x20;
                if (diff != c2) {
                    diff = c1 - 0x20;
                    if (diff != c2) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    public static boolean toBoolean(String boolStr, boolean defValue) {
        if (TextUtils.isEmpty(boolStr)) {
            return defValue;
        }
        try {
            // Only "true", in any case, gives true; any other text, such as "yes", gives false
            // rather than defValue, which applies only to null or empty input.
            return Boolean.parseBoolean(boolStr);
        } catch (Exception e) {
            return defValue;
        }
    }
    
    public static int toInt(String str, int defValue) {
        int value = defValue;
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            // Input such as "12a" or an overflowing "3000000000" fails and leaves defValue.
            value = Integer.parseInt(str);
        } catch (Exception e) {
            // Otherwise, do not process it.
        }
        return value;
    }
    
    public static long toLong(String str, long defValue) {
        long value = defValue;
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            // Malformed or out-of-range text leaves defValue.
            value = Long.parseLong(str);
        } catch (Exception e) {
            // Otherwise, do not process it.
        }
        return value;
    }
    
    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
    
}
