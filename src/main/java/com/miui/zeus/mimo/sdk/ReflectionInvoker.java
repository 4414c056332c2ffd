/*
 * Two static helpers that look up a class and a static method by names resolved at runtime. They
 * call the method with a Context, and one also passes a string. Each returns the String result,
 * logs it, and returns null on any failure.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import mimo_1011.strings.codec.StringDecoder;

import java.lang.reflect.Method;

public class ReflectionInvoker {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    public static String invokeWithArg(Context context, String str) {
        String result = null;
        try {
            Method method = Class.forName(StringDecoder.decode(new byte[]{}, "")).getMethod(StringDecoder.decode(new byte[]{}, ""), Context.class, String.class);
            // A null receiver is passed because the method is invoked as static.
            result = (String) method.invoke(null, context, str);
            Logger.info(TAG, StringDecoder.decode(new byte[]{}, "") + result);
        } catch (Exception unused) {
        }
        return result;
    }

    public static String invokeNoArg(Context context) {
        String result = null;
        try {
            // Same lookup as above, but for a method that takes only a Context.
            Method method = Class.forName(StringDecoder.decode(new byte[]{}, "")).getMethod(StringDecoder.decode(new byte[]{}, ""), Context.class);
            result = (String) method.invoke(null, context);
            Logger.info(TAG, StringDecoder.decode(new byte[]{}, "") + result);
        } catch (Exception unused) {
        }
        return result;
    }
}
