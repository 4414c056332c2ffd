package com.xiaomi.ad.mediation.sdk;

/**
 * An event of a video player: {@code f} is the player it came from.
 */
public class abm {
    private final aas player;

    public abm(aas player) {
        this.player = player;
    }

    public aas f() {
        return player;
    }
}
