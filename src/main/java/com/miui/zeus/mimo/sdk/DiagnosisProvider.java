package com.miui.zeus.mimo.sdk;

/**
 * Names the step and record that explain the current scene, for {@link DiagnosisDebugger#dump()}.
 */
public interface DiagnosisProvider extends DiagnosisResult {
    /**
     * The record that goes with getStep for the scene.
     */
    DiagnosisRecord getRecord();
}
