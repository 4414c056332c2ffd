/*
 * Relays draw-feed ad results to the app's DrawFeedAdListener on the main thread, calling it
 * directly when already there and otherwise posting through the main handler; with no listener,
 * events are dropped.
 */
package com.bytedance.sdk.openadsdk.core.listener;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.core.MainHandlerProvider;

import java.util.List;

public class DrawFeedAdListenerWrapper extends ListenerWrapperBase implements TTAdNative.DrawFeedAdListener {

    TTAdNative.DrawFeedAdListener listener;

    public DrawFeedAdListenerWrapper(TTAdNative.DrawFeedAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(final int code, final String message) {
        if (listener == null) return;
        // A null message is replaced by fixed placeholder text so the listener never receives
        // null; it is computed before posting because the Runnable needs a final value.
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
    public void onDrawFeedAdLoad(final List<TTDrawFeedAd> ads) {
        if (listener == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onDrawFeedAdLoad(ads);
        } else
        MainHandlerProvider.getHandler().post(new Runnable() {

            @Override
            public void run() {
                listener.onDrawFeedAdLoad(ads);
            }
        });
    }
}
