/*
 * Carries the error code and message passed to a listener's onError. A fresh instance holds code
 * -1 and an empty message until set; it can also be filled from the two arguments or from a
 * MimoAdError's fields.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import mimo_1011.strings.codec.StringDecoder;

public class AdResult {

    public static final String DEFAULT_MESSAGE_KEY = StringDecoder.decode(new byte[]{}, "");
    public static final String DEFAULT_ERROR_KEY = StringDecoder.decode(new byte[]{}, "");

    private int errorCode = -1;

    private String errorMessage = "";

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public AdResult() {
    }

    public AdResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public AdResult(MimoAdError mimoAdError) {
        // Reads the error's public ERROR_CODE and ERROR_MSG fields directly.
        this.errorCode = mimoAdError.ERROR_CODE;
        this.errorMessage = mimoAdError.ERROR_MSG;
    }
}
