package com.miui.zeus.mimo.sdk;

/**
 * The splash ad's listener types, which a {@link SplashAdController} is given.
 */
public final class SplashAd {
    /**
     * Only a holder of nested types; never instantiated.
     */
    private SplashAd() {
    }

    /**
     * Hears what happens to a splash ad that is shown.
     */
    public interface SplashAdInteractionListener {
    }

    /**
     * Hears how the download of a splash ad's app goes.
     */
    public interface SplashDownloadListener {
    }
}
