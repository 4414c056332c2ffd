package com.bytedance.sdk.openadsdk;

/**
 * An ad error of the newer splash API: a code and its message.
 */
public class CSJAdError {
    /**
     * Both fields are final, so an error keeps its code and message once made.
     */
    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
