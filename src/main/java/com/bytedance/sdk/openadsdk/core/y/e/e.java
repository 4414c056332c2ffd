package com.bytedance.sdk.openadsdk.core.y.e;

import com.bytedance.sdk.openadsdk.xu.e.bf;
import com.xiaomi.ad.mediation.sdk.abm;

/**
 * The base of the video event handlers: each player event ticks the handler's clock.
 */
public class e {
    public void e(abm event, bf type) {
        // The event and its kind are ignored here; every event ticks once.
        e();
    }

    // A tick of the clock.
    public void e() {
    }
}
