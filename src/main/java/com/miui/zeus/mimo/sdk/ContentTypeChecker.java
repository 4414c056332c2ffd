/*
 * Matches a string against seven fixed type constants: isKnownType accepts any of them, while
 * isSpecialType accepts only the primary and septenary ones.
 */
package com.miui.zeus.mimo.sdk;

public class ContentTypeChecker {
    public static final String TYPE_QUATERNARY = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String TYPE_QUINARY = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String TYPE_SECONDARY = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String TYPE_SENARY = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String TYPE_SEPTENARY = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String TYPE_TERTIARY = mimo_1011.s.s.s.d(new byte[]{}, "");
    public static final String TYPE_PRIMARY = mimo_1011.s.s.s.d(new byte[]{}, "");

    /**
     * equals is called on the constants, so a null value simply yields false here and in
     * isKnownType.
     */
    public static boolean isSpecialType(String value) {
        return TYPE_PRIMARY.equals(value) || TYPE_SEPTENARY.equals(value);
    }

    public static boolean isKnownType(String value) {
        return TYPE_PRIMARY.equals(value) || TYPE_SECONDARY.equals(value) || TYPE_TERTIARY.equals(value) || TYPE_QUATERNARY.equals(value) || TYPE_QUINARY.equals(value) || TYPE_SENARY.equals(value) || TYPE_SEPTENARY.equals(value);
    }
}
