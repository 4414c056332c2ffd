/*
 * Hands native express ad results and errors to a NativeExpressAdListener on the main thread. A
 * callback that arrives on the main Looper calls the listener at once; one from any other thread
 * is posted to the main handler and runs later.
 */
package com.bytedance.sdk.openadsdk.core.listener;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.MainHandlerProvider;

import java.util.List;

public class NativeExpressAdListenerWrapper extends ListenerWrapperBase implements TTAdNative.NativeExpressAdListener {

    /**
     * Package-private and non-final; a null value makes both callbacks return without doing
     * anything.
     */
    TTAdNative.NativeExpressAdListener listener;

    public NativeExpressAdListenerWrapper(TTAdNative.NativeExpressAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(final int code, final String message) {
        if (listener == null) return;
        // The fallback text applies only to a null message; an empty message is passed on as is.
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
    public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onNativeExpressAdLoad(ads);
        }else {
            MainHandlerProvider.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    listener.onNativeExpressAdLoad(ads);
                }
            });
        }
    }

}
