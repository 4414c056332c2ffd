/*
 * Wraps an AdLoadCallbacks.Callback so that success results reach it on the main thread. onSuccess
 * calls through directly when already on the main thread and otherwise posts to the handler from
 * MainHandlerProvider, while onError is forwarded on whatever thread reports it.
 */
package com.bytedance.sdk.openadsdk.core.listener;

import com.bykv.vk.openvk.component.video.common.utils.ThreadUtils;
import com.bytedance.sdk.openadsdk.core.AdLoadCallbacks;
import com.bytedance.sdk.openadsdk.core.MainHandlerProvider;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.AdResult;

public class AdLoadCallbackWrapper implements AdLoadCallbacks.Callback {

    /**
     * May be null; both callbacks then do nothing.
     */
    private AdLoadCallbacks.Callback listener;

    public AdLoadCallbackWrapper(AdLoadCallbacks.Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message, AdInfo adInfo) {
        if (listener != null) {
            listener.onError(code, message, adInfo);
        }
    }

    @Override
    public void onSuccess(final AdResult adResult, final AdInfo adInfo) {
        if (listener != null) {
            if (ThreadUtils.isMainThread()) {
                listener.onSuccess(adResult, adInfo);
            } else {
                MainHandlerProvider.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(adResult, adInfo);
                    }
                });
            }
        }
    }
}
