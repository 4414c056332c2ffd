/*
 * Holds either a value or a MimoAdError. It is built only through success or failure, and callers
 * check isSuccess before they take the value.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

/**
 * A value, or the error that stood in its way.
 */
public final class Result<T> {
    private final T value;
    private final MimoAdError error;

    private Result(T value, MimoAdError error) {
        this.value = value;
        this.error = error;
    }

    public static <T> Result<T> success(T value) {
        return new Result<>(value, null);
    }

    public static <T> Result<T> failure(MimoAdError error) {
        return new Result<>(null, error);
    }

    public boolean isSuccess() {
        // Success is judged by the error alone, so success(null) still counts as a success, with a
        // null value.
        return error == null;
    }

    public T getValue() {
        return value;
    }

    public MimoAdError getError() {
        return error;
    }
}
