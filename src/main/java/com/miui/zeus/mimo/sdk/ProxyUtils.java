/*
 * Guards that throw at once when a precondition breaks and otherwise hand the checked reference
 * back, so a check can wrap an assignment. A null gives NullPointerException and a false argument
 * gives IllegalArgumentException.
 */
package com.miui.zeus.mimo.sdk;

/**
 * Preconditions of the proxy cache.
 */
public final class ProxyUtils {
    private ProxyUtils() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNullWithMessage(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static void checkAllNotNull(Object... references) {
        for (Object reference : references) {
            // Stops at the first null reference; with no references given, nothing is checked.
            checkNotNull(reference);
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
