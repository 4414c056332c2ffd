/*
 * Pairs each failure point of ad requests and downloads with a fixed reason and a suggestion for a
 * diagnosis report. Each also has a reason level, which picks how the reason is written. The
 * getters build the report text by adding an exception's message, or an error code and message, to
 * the fixed reason.
 */
package com.miui.zeus.mimo.sdk.diagnosis;

/**
 * A step of the SDK's work that can fail, with the reason and the suggestion that the diagnosis report gives.
 * The reason level tells how the reason is written: 1 with the exception's message, 2 with the error code and
 * message, 3 as it stands.
 */
public enum DiagnosisStep {
    KEY_FAIL_WHEN_NO_NETWORK(3, "The device had no network when the ad was requested.",
            "Connect the device to a network and request the ad again."),
    KEY_EXCEPTION_WHEN_START_AD_REQUEST(1, "The ad request could not be started.",
            "Check the ad request's parameters."),
    KEY_EXCEPTION_WHEN_EXECUTE_AD_REQUEST(1, "The ad request failed while it ran.",
            "Check the network and the ad request's parameters."),
    KEY_EXCEPTION_WHEN_PERFORM_AD_REQUEST(1, "The connection to the ad server failed.",
            "Check that the ad server can be reached from the device."),
    KEY_FAIL_WHEN_AD_SERVER_HTTP_STATUS_CODE_IS_NOT_200(2, "The ad server did not answer with HTTP status 200.",
            "Check the ad server's address and try again later."),
    KEY_EXCEPTION_WHEN_PERFORM_DOWNLOAD_REQUEST(1, "The connection for a download failed.",
            "Check that the resource's server can be reached from the device."),
    KEY_FAIL_WHEN_DOWNLOAD_HTTP_STATUS_CODE_IS_NOT_200(2, "A download did not answer with HTTP status 200.",
            "Check the resource's address."),
    KEY_EXCEPTION_WHEN_DOWNLOAD_TO_FILE(1, "A download could not be written to its file.",
            "Check the free space and the cache folder of the device.");

    private final int reasonLevel;
    private final String reason;
    private final String suggest;

    DiagnosisStep(int reasonLevel, String reason, String suggest) {
        this.reasonLevel = reasonLevel;
        this.reason = reason;
        this.suggest = suggest;
    }

    public int getReasonLevel() {
        return reasonLevel;
    }

    public String getErrorReason() {
        return reason;
    }

    public String getThrowableReason(String message) {
        // With the message "timeout", the text is the fixed reason, then a newline, then
        // "timeout". A null message leaves the reason alone.
        return message == null ? reason : reason + "\n" + message;
    }

    public String getErrorReason(int code, String message) {
        // For code 500 and message "Server Error", the text ends with " (500: Server Error)". With
        // a null message, only " (500)" follows.
        return reason + " (" + code + (message == null ? "" : ": " + message) + ")";
    }

    public String getSuggest() {
        return suggest;
    }

    public String getSuggest(int code) {
        // The code does not change the suggestion; both overloads return the same text.
        return suggest;
    }
}
