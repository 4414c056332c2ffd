/*
 * Relays rewarded-video ad events to a RewardVideoAdListener on the main thread. A flag fixed in
 * the constructor from SdkConfig.versionCode and SdkManager data decides whether loaded and cached
 * ads are first wrapped in a TTRewardVideoAd proxy through ProxyInvocationHandler. Every callback
 * then calls the listener inline on the main Looper or posts the call to the main handler from
 * other threads; without a listener nothing is delivered.
 */
package com.bytedance.sdk.openadsdk.core.listener;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.core.MainHandlerProvider;
import com.bytedance.sdk.openadsdk.core.SdkConfig;
import com.bytedance.sdk.openadsdk.core.SdkManager;

public class RewardVideoAdListenerWrapper extends ListenerWrapperBase implements TTAdNative.RewardVideoAdListener {

    private final TTAdNative.RewardVideoAdListener listener;

    private boolean unityCompat = false;

    public RewardVideoAdListenerWrapper(TTAdNative.RewardVideoAdListener listener) {
        this.listener = listener;
        // ads are handed out through a proxy unless this is build 5438 without unity data
        if (SdkConfig.versionCode == 5438) {
            // getData() is checked for null before contains is called on it, so missing data
            // leaves the flag false.
            if (SdkManager.getInstance().getData() == null || !SdkManager.getInstance().getData().contains("unity_version")) {
                return;
            }
        }
        unityCompat = true;
    }

    @Override
    public void onError(final int code, final String message) {
        if (listener == null) return;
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
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        if (unityCompat) {
            // The proxy is built before the listener check, so a fresh handler and proxy are made
            // even when there is no listener; a null ad yields a null proxy.
            ttRewardVideoAd = (TTRewardVideoAd) new ProxyInvocationHandler().createProxy(ttRewardVideoAd, TTRewardVideoAd.class );
        }
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onRewardVideoAdLoad(ttRewardVideoAd);
        }else {
            // Final copy for the Runnable, since the parameter itself was reassigned with the
            // proxy.
            final TTRewardVideoAd rewardAd = ttRewardVideoAd;
            MainHandlerProvider.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    listener.onRewardVideoAdLoad(rewardAd);
                }
            });
        }
    }

    @Override
    public void onRewardVideoCached() {
        // The no-argument cached notice carries no ad, so it is never proxied.
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onRewardVideoCached();
        } else
            MainHandlerProvider.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    listener.onRewardVideoCached();
                }
            });
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        if (unityCompat) {
            // Each call wraps the ad again, so the listener gets a different proxy object from the
            // one passed to onRewardVideoAdLoad, even for the same ad.
            ttRewardVideoAd = (TTRewardVideoAd) new ProxyInvocationHandler().createProxy(ttRewardVideoAd, TTRewardVideoAd.class );
        }
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onRewardVideoCached(ttRewardVideoAd);
        } else {
            final TTRewardVideoAd rewardAd = ttRewardVideoAd;
            MainHandlerProvider.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardVideoCached(rewardAd);
                }
            });
        }
    }
}
