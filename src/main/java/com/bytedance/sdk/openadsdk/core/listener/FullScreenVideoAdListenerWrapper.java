/*
 * Delivers full-screen video ad events (errors, load, and both forms of the cached notice) to a
 * FullScreenVideoAdListener on the main thread. Every callback returns early with no listener,
 * calls through inline on the main Looper, and otherwise posts the call to the handler from
 * MainHandlerProvider.
 */
package com.bytedance.sdk.openadsdk.core.listener;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.core.MainHandlerProvider;

public class FullScreenVideoAdListenerWrapper extends ListenerWrapperBase implements TTAdNative.FullScreenVideoAdListener {

    TTAdNative.FullScreenVideoAdListener listener;

    public FullScreenVideoAdListenerWrapper(TTAdNative.FullScreenVideoAdListener listener){
        this.listener = listener;
    }

    @Override
    public void onError(final int code, final String message) {
        if(listener == null) return;
        // Null messages become fixed placeholder text before dispatch, so the inline and the
        // posted path pass the same value.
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
    public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
        if(listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onFullScreenVideoAdLoad(ad);
        } else
        MainHandlerProvider.getHandler().post(new Runnable() {

            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(ad);
            }
        });
    }

    @Override
    public void onFullScreenVideoCached() {
        if(listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onFullScreenVideoCached();
        } else
        MainHandlerProvider.getHandler().post(new Runnable() {

            @Override
            public void run() {
                listener.onFullScreenVideoCached();
            }
        });
    }

    /**
     * Overload that also carries the ad; it is routed like the no-argument cached notice, and
     * neither one calls the other.
     */
    @Override
    public void onFullScreenVideoCached(final TTFullScreenVideoAd ad) {
        if(listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onFullScreenVideoCached(ad);
        } else
        MainHandlerProvider.getHandler().post(new Runnable() {

            @Override
            public void run() {
                listener.onFullScreenVideoCached(ad);
            }
        });
    }
}
