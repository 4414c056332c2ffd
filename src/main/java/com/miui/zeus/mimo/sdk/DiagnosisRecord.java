/*
 * Holds the outcome of one diagnosis step. Records are built only through static factories, each
 * of which fills the step plus either a message or a code with error text; fields a factory does
 * not set stay null or 0.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

public class DiagnosisRecord implements DiagnosisResult {
    private DiagnosisStep step;
    private String message;

    private int code;
    private String errorMsg;

    /**
     * Sets only the step: message and errorMsg stay null and code stays 0.
     */
    public static DiagnosisRecord create(DiagnosisStep step) {
        DiagnosisRecord record = new DiagnosisRecord();
        record.step = step;
        return record;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The message holds the formatted throwable text, and code stays 0.
     */
    public static DiagnosisRecord createFromThrowable(DiagnosisStep step, Throwable t) {
        DiagnosisRecord record = new DiagnosisRecord();
        record.step = step;
        record.message = formatMessage(t);
        return record;
    }

    public static DiagnosisRecord createWithMessage(DiagnosisStep step, String message) {
        DiagnosisRecord record = new DiagnosisRecord();
        record.step = step;
        record.message = message;
        return record;
    }

    public static DiagnosisRecord createWithCode(DiagnosisStep step, int code, String errorMsg) {
        DiagnosisRecord record = new DiagnosisRecord();
        record.step = step;
        record.code = code;
        record.errorMsg = errorMsg;
        return record;
    }

    /**
     * Copies ERROR_CODE and ERROR_MSG from the error, which must be non-null.
     */
    public static DiagnosisRecord createFromError(DiagnosisStep step, MimoAdError error) {
        DiagnosisRecord record = new DiagnosisRecord();
        record.step = step;
        record.code = error.ERROR_CODE;
        record.errorMsg = error.ERROR_MSG;
        return record;
    }

    @Override
    public DiagnosisStep getStep() {
        return step;
    }

    /**
     * Uses Logger's stack trace text and falls back to t.getMessage() when that is empty. A
     * non-empty result gets four leading spaces, so "boom" becomes "    boom". The result may
     * still be null or empty. t must be non-null.
     */
    private static String formatMessage(Throwable t) {
        String message = Logger.getStackTrace(t);
        if(TextUtils.isEmpty(message)) {
            message = t.getMessage();
        }
        if(!TextUtils.isEmpty(message)) {
            message = "    " + message;
        }
        return message;
    }
}
