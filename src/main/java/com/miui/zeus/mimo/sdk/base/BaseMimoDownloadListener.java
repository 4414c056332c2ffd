package com.miui.zeus.mimo.sdk.base;

/**
 * The app's listener for the downloads that a landing page starts.
 */
public interface BaseMimoDownloadListener {
}
