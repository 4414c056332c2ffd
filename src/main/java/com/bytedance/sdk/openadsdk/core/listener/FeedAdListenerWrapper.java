/*
 * Forwards feed ad load results and errors to a FeedAdListener on the main thread. Each callback
 * checks for a listener, then either calls it inline when the current Looper is the main Looper or
 * posts a Runnable to the main handler, so the listener runs after the current main-thread
 * message.
 */
package com.bytedance.sdk.openadsdk.core.listener;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.core.MainHandlerProvider;

import java.util.List;

public class FeedAdListenerWrapper extends ListenerWrapperBase implements TTAdNative.FeedAdListener {

    private TTAdNative.FeedAdListener listener = null;

    public FeedAdListenerWrapper(TTAdNative.FeedAdListener listener) {
        this.listener = listener;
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
    public void onFeedAdLoad(final List<TTFeedAd> list) {
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onFeedAdLoad(list);
        } else {
            // The list reference is posted as is, so changes made to it before the posted call
            // runs are seen by the listener.
            MainHandlerProvider.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    listener.onFeedAdLoad(list);
                }
            });
        }
    }
}
