/*
 * Extends the parent handler so that, when an n timer is attached and its y() check passes, each
 * incoming abm event pushes the player's position into the timer and each no-argument e() call
 * adds elapsed wall-clock time. With no timer attached, events still reach the parent and e() does
 * nothing.
 */
package com.bytedance.sdk.openadsdk.xu.e;

import com.bytedance.sdk.openadsdk.core.dt.n;
import com.xiaomi.ad.mediation.sdk.aas;
import com.xiaomi.ad.mediation.sdk.abm;

public class e extends com.bytedance.sdk.openadsdk.core.y.e.e {

    private n timer;

    public n d() {
        return timer;
    }

    public void e(n timer) {
        this.timer = timer;
    }

    @Override
    public void e(abm event, bf type) {
        updateFromEvent(event);
        super.e(event, type);
    }

    @Override
    public void e() {
        accumulatePlayTime();
    }

    private void updateFromEvent(abm event) {
        aas player = event.f();
        if (player == null) {
            return;
        }
        if (isRunning()) {
            applyPosition(player.a());
        }
    }

    private boolean isRunning() {
        return timer != null && timer.y();
    }

    private void applyPosition(long position) {
        timer.t(position);
        // For example, a position of 5000 with pe() returning 1200 passes 3800 to zk.
        timer.zk(position - timer.pe());
    }

    private void accumulatePlayTime() {
        if (!isRunning()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        timer.v(currentTime - timer.k());
        timer.bh(currentTime);
    }
}
