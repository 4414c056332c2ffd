package com.miui.zeus.mimo.sdk;

/**
 * Hands diagnosis records to {@link DiagnosisDebugger}.
 */
public final class DiagnosisReporter {
    private DiagnosisReporter() {
    }

    public static void report(String tag, DiagnosisRecord record) {
        // Adds the record under tag to the debugger's errors.
        DiagnosisDebugger.getInstance().addError(tag, record);
    }

    // Dumps the summary of every record collected so far.
    public static void report() {
        // The flag is set before dump, so this dump is the summary one.
        DiagnosisDebugger.getInstance().setSummaryFlag();
        DiagnosisDebugger.getInstance().dump();
    }
}
