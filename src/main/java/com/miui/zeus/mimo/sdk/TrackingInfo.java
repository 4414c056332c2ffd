package com.miui.zeus.mimo.sdk;

/**
 * Plain mutable holder for a name, a value and a Bounds field.
 */
public final class TrackingInfo {
    public Bounds adInfo;
    public String name;
    public String value;
}
