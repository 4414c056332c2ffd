/*
 * Holds the callback that an ad load ends with: either an error code and message or a result, each
 * paired with the AdInfo that was requested.
 */
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.AdResult;

public final class AdLoadCallbacks {
    private AdLoadCallbacks() {
    }

    /**
     * Hears how an ad load ended.
     */
    public interface Callback {
        void onError(int code, String message, AdInfo adInfo);

        void onSuccess(AdResult adResult, AdInfo adInfo);
    }
}
