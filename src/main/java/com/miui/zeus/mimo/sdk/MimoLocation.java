/*
 * Immutable pair of a latitude and a longitude, fixed at construction; no range is checked.
 */
package com.miui.zeus.mimo.sdk;

public class MimoLocation {
    private final double latitude;
    private final double longitude;

    public MimoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
