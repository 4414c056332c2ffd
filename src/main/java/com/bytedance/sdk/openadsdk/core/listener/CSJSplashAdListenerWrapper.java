/*
 * Relays splash-ad load and render events to the app's CSJSplashAdListener on the main thread.
 * Each callback drops the event when no listener is set, calls the listener directly if the
 * current Looper is the main one, and otherwise posts the call to the main handler. When the
 * constructor sets the compatibility flag, rendered ads are first wrapped in a CSJSplashAd proxy
 * from ProxyInvocationHandler, so the listener only sees the interface.
 */
package com.bytedance.sdk.openadsdk.core.listener;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.core.MainHandlerProvider;
import com.bytedance.sdk.openadsdk.core.SdkConfig;
import com.bytedance.sdk.openadsdk.core.SdkManager;

public class CSJSplashAdListenerWrapper extends ListenerWrapperBase implements TTAdNative.CSJSplashAdListener {

    private TTAdNative.CSJSplashAdListener listener;

    /**
     * Fixed once in the constructor; decides whether both render callbacks pass the ad through a
     * proxy.
     */
    private boolean unityCompat = false;

    @Override
    public void onSplashLoadSuccess() {
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onSplashLoadSuccess();
        } else
            MainHandlerProvider.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    listener.onSplashLoadSuccess();
                }
            });
    }

    @Override
    public void onSplashLoadFail(final CSJAdError error) {
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onSplashLoadFail(error);
        } else
            MainHandlerProvider.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    listener.onSplashLoadFail(error);
                }
            });
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
        if (listener == null) return;
        if (unityCompat) {
            // The proxy implements only CSJSplashAd, so the listener cannot cast it to a concrete
            // ad class; a null ad stays null.
            ad = (CSJSplashAd) new ProxyInvocationHandler().createProxy(ad, CSJSplashAd.class );
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onSplashRenderSuccess(ad);
        } else {
            // Copied to a final local because the anonymous Runnable can only capture effectively
            // final values, and ad was reassigned above.
            final CSJSplashAd splashAd = ad;
            MainHandlerProvider.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onSplashRenderSuccess(splashAd);
                }
            });
        }
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd ad, final CSJAdError error) {
        if (listener == null) return;
        if (unityCompat) {
            ad = (CSJSplashAd)new ProxyInvocationHandler().createProxy(ad, CSJSplashAd.class );
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onSplashRenderFail(ad, error);
        } else {
            final CSJSplashAd splashAd = ad;
            MainHandlerProvider.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onSplashRenderFail(splashAd, error);
                }
            });
        }
    }

    public CSJSplashAdListenerWrapper(TTAdNative.CSJSplashAdListener listener) {
        this.listener = listener;
        // ads are handed out through a proxy unless this is build 5438 without unity data
        if (SdkConfig.versionCode == 5438) {
            if (SdkManager.getInstance().getData() == null || !SdkManager.getInstance().getData().contains("unity_version")) {
                return;
            }
        }
        unityCompat = true;
    }
}
