/*
 * Adapts plugin events to a KwsEventCallback. Event type 1 reports the result's success flag with
 * its code, and type 2 reports it with its message. Any other type, a null result or a null
 * callback is ignored, and the return value is always null.
 */
package com.bytedance.sdk.openadsdk.core.kws;

import com.bykv.vk.openvk.api.proto.EventListener;
import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.jsbridge.KwsEventCallback;

public class KwsEventListener implements EventListener {
    private KwsEventCallback callback;

    public KwsEventListener(KwsEventCallback eventCallback) {
        this.callback = eventCallback;
    }

    @Override
    public ValueSet onEvent(int eventType, Result result) {
        if (eventType == 1) {
            if (result != null && this.callback != null) {
                this.callback.onResult(result.isSuccess(), result.code());
            }
        } else if (eventType == 2 && result != null && this.callback != null) {
            this.callback.onResult(result.isSuccess(), result.message());
        }
        return null;
    }
}
