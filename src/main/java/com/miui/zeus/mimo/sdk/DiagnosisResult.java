/*
 * Exposes the diagnosis step that a result belongs to.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;

public interface DiagnosisResult {
    DiagnosisStep getStep();
}
