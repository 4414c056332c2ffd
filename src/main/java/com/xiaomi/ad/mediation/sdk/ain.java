package com.xiaomi.ad.mediation.sdk;

/**
 * A named task.
 */
public abstract class ain implements Runnable {
    private final String name;

    /**
     * The name is only stored and handed back by getName; a null name is kept as given.
     */
    public ain(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
