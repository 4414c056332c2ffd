package com.miui.zeus.mimo.sdk.utils.error;

/**
 * An error of the SDK: a code and its message.
 */
public class MimoAdError {
    public final int ERROR_CODE;
    public final String ERROR_MSG;

    public MimoAdError(int errorCode, String errorMessage) {
        ERROR_CODE = errorCode;
        ERROR_MSG = errorMessage;
    }

    public int value() {
        return ERROR_CODE;
    }
}
