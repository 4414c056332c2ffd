package com.bykv.vk.openvk.api.proto;

/**
 * The outcome that a plug-in reports.
 */
public interface Result {
    boolean isSuccess();

    /**
     * code and message add detail to the success flag.
     */
    int code();

    String message();
}
