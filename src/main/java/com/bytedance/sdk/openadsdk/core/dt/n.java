package com.bytedance.sdk.openadsdk.core.dt;

/**
 * A video's play timer: while it runs, it keeps the player's position, the distance played since its start
 * position, and the play time with the time of its last tick.
 */
public class n {
    private final long startPosition;
    private final boolean running = true;
    private long position;
    private long playedDistance;
    private long playTime;
    private long lastTickTime;

    public n(long startPosition, long startTime) {
        this.startPosition = startPosition;
        this.position = startPosition;
        // Until bh is called, k returns the start time.
        this.lastTickTime = startTime;
    }

    // Whether it runs.
    public boolean y() {
        return running;
    }

    // The start position.
    public long pe() {
        return startPosition;
    }

    // Sets the player's position.
    public void t(long position) {
        this.position = position;
    }

    // Sets the distance played since the start position.
    public void zk(long distance) {
        // Sets rather than adds, unlike v.
        this.playedDistance = distance;
    }

    // Adds play time.
    public void v(long time) {
        // Adds rather than sets, so play time grows over the ticks, and a negative time lowers it.
        playTime += time;
    }

    // The time of the last tick.
    public long k() {
        return lastTickTime;
    }

    // Sets the time of the last tick.
    public void bh(long time) {
        lastTickTime = time;
    }
}
