/*
 * Immutable: all four values are fixed by the constructor, none is checked for null, and the
 * getters return them as given. The ClickDetail is stored as passed, not copied, so callers must
 * handle null values themselves.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;

/**
 * Where a click came from and what it hit.
 */
public class ClickConfig {
    private final String clickSource;
    private final String clickTarget;
    private final ClickAreaType clickAreaType;
    private final ClickDetail clickDetail;

    public ClickConfig(String clickSource, String clickTarget, ClickAreaType clickAreaType, ClickDetail clickDetail) {
        this.clickSource = clickSource;
        this.clickTarget = clickTarget;
        this.clickAreaType = clickAreaType;
        this.clickDetail = clickDetail;
    }

    public String getClickSource() {
        return clickSource;
    }

    public String getClickTarget() {
        return clickTarget;
    }

    public ClickAreaType getClickAreaType() {
        return clickAreaType;
    }

    public ClickDetail getClickDetail() {
        return clickDetail;
    }
}
