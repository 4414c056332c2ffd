/*
 * Passes splash ad events (error, timeout and load) to a SplashAdListener on the main thread,
 * posting through the main handler when called from another thread. Under the same version-code
 * and unity_version test as the CSJ splash and reward video wrappers, the loaded TTSplashAd is
 * handed over as a proxy that exposes only the TTSplashAd interface.
 */
package com.bytedance.sdk.openadsdk.core.listener;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.core.MainHandlerProvider;
import com.bytedance.sdk.openadsdk.core.SdkConfig;
import com.bytedance.sdk.openadsdk.core.SdkManager;

public class SplashAdListenerWrapper extends ListenerWrapperBase implements TTAdNative.SplashAdListener {

    private TTAdNative.SplashAdListener listener;

    private boolean unityCompat = false;

    public SplashAdListenerWrapper(TTAdNative.SplashAdListener listener) {
        this.listener = listener;
        // ads are handed out through a proxy unless this is build 5438 without unity data
        if (SdkConfig.versionCode == 5438) {
            if (SdkManager.getInstance().getData() == null || !SdkManager.getInstance().getData().contains("unity_version")) {
                return;
            }
        }
        unityCompat = true;
    }

    @Override
    public void onError(final int code, final String message) {
        if (listener == null) return;
        // Same null-message fallback as in the other wrappers, resolved before any posting.
        final String msg = message == null ? "未知异常" : message;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onError(code, msg);
        } else
        MainHandlerProvider.getHandler().post(new Runnable() {

            @Override
            public void run() {
                listener.onError(code, msg);
            }
        });
    }

    @Override
    public void onTimeout() {
        // onTimeout carries no data and is only moved onto the main thread.
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onTimeout();
        } else
        MainHandlerProvider.getHandler().post(new Runnable() {

            @Override
            public void run() {
                listener.onTimeout();
            }
        });
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        if (listener == null) return;
        // Unlike the reward wrapper, the listener check comes first here, so no proxy is built
        // when nobody would receive it.
        if (unityCompat) {
            ttSplashAd = (TTSplashAd) new ProxyInvocationHandler().createProxy(ttSplashAd, TTSplashAd.class);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onSplashAdLoad(ttSplashAd);
        } else {
            // Final copy needed by the Runnable because ttSplashAd was reassigned.
            final TTSplashAd splashAd = ttSplashAd;
            MainHandlerProvider.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onSplashAdLoad(splashAd);
                }
            });
        }
    }
}
