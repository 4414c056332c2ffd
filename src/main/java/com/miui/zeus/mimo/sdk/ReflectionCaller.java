/*
 * Reads a string by reflection through a static method that takes two strings; the class and
 * method names come from mimo_1011.s.s.s.d, and the one-argument form uses an empty default.
 */
package com.miui.zeus.mimo.sdk;

public final class ReflectionCaller {
    private static final String tag = mimo_1011.s.s.s.d(new byte[]{}, "");

    private ReflectionCaller() {
    }

    public static String callStatic(String fieldName) {
        return callStatic(fieldName, "");
    }

    /**
     * 通过反射调用静态方法读取字符串值，失败时返回默认值。
     */
    public static String callStatic(String fieldName, String defaultValue) {
        Class cls;
        try {
            cls = Class.forName(mimo_1011.s.s.s.d(new byte[]{}, ""));
        } catch (Exception e) {
            Logger.error(tag, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
            return defaultValue;
        }
        try {
            // The method is invoked statically with the key and the default; a failed lookup, a
            // failed invocation or a failed String cast all fall back to defaultValue.
            String str = (String) cls.getMethod(mimo_1011.s.s.s.d(new byte[]{}, ""), String.class, String.class).invoke(null, fieldName, defaultValue);
            return str;
        } catch (Exception e) {
            Logger.error(tag, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
            return defaultValue;
        }
    }
}
