/*
 * An Android Pair of two strings that rejects null. The superclass stores both values first, then
 * a null in either argument makes the constructor throw IllegalArgumentException, so no instance
 * with a null member reaches the caller.
 */
package com.miui.zeus.mimo.sdk;

import android.util.Pair;

import mimo_1011.strings.codec.StringDecoder;

public class StringPair extends Pair<String, String> {
   
    public StringPair(String first, String second) {
        super(first, second);

        if (first == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, ""));
        }
        if (second == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
