/*
 * Holds optional tracking values. Each static factory creates a new instance and fills only the
 * fields it names, leaving the rest null, and the getters read them back. Numbers are kept as
 * decimal strings, and the click factories bundle their inputs into a ClickConfig.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;

import mimo_1011.strings.codec.StringDecoder;

public final class TrackingParams {
    private String time;
    private String id;
    private String type;
    private String source;
    private String count;
    private String url;

    private TrackingInfo trackingInfo;
    private ClickConfig clickConfig;

    /**
     * Example: withTime(1500) stores "1500", while id, url and the other fields stay null.
     */
    public static TrackingParams withTime(long time) {
        TrackingParams trackingParams = new TrackingParams();
        trackingParams.time = String.valueOf(time);
        return trackingParams;
    }

    public static TrackingParams withUrl(String url) {
        TrackingParams trackingParams = new TrackingParams();
        trackingParams.url = url;
        return trackingParams;
    }

    public static TrackingParams withCount(int count) {
        TrackingParams trackingParams = new TrackingParams();
        trackingParams.count = String.valueOf(count);
        return trackingParams;
    }

    public static TrackingParams withId(String id) {
        TrackingParams trackingParams = new TrackingParams();
        trackingParams.id = id;
        return trackingParams;
    }

    public static TrackingParams withUrlExtra(String url, TrackingInfo trackingInfo) {
        TrackingParams trackingParams = new TrackingParams();
        trackingParams.url = url;
        trackingParams.trackingInfo = trackingInfo;
        return trackingParams;
    }

    public static TrackingParams withUrlExtraId(String url, TrackingInfo trackingInfo, String id) {
        TrackingParams trackingParams = new TrackingParams();
        trackingParams.url = url;
        trackingParams.trackingInfo = trackingInfo;
        trackingParams.id = id;
        return trackingParams;
    }

    /**
     * The id argument is stored as source, not as id, so getId returns null for these instances.
     */
    public static TrackingParams withType(int type, String id) {
        TrackingParams trackingParams = new TrackingParams();
        trackingParams.type = String.valueOf(type);
        trackingParams.source = id;
        return trackingParams;
    }

    /**
     * Delegates to ofClickArea with null click data.
     */
    public static TrackingParams ofClick(ClickAreaType clickAreaType, ClickDetail clickDetail) {
        return ofClickArea(null, clickAreaType, clickDetail);
    }

    /**
     * Only the click data is set; the other three ClickConfig arguments are null. ofClickArea, by
     * contrast, also supplies a fixed decoded string.
     */
    public static TrackingParams ofClickData(String clickData) {
        TrackingParams trackingParams = new TrackingParams();
        trackingParams.clickConfig = new ClickConfig(clickData, null, null, null);
        return trackingParams;
    }

    public static TrackingParams ofClickArea(String clickData, ClickAreaType clickAreaType, ClickDetail clickDetail) {
        TrackingParams trackingParams = new TrackingParams();
        trackingParams.clickConfig = new ClickConfig(clickData, StringDecoder.decode(new byte[]{}, ""), clickAreaType, clickDetail);

        return trackingParams;
    }

    /**
     * Same as ofClick but with a null area type.
     */
    public static TrackingParams of(ClickDetail clickDetail) {
        return ofClickArea(null, null, clickDetail);
    }

    public String getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the TrackingInfo given to withUrlExtra or withUrlExtraId, and null otherwise.
     */
    public TrackingInfo getExtra() {
        return trackingInfo;
    }

    public ClickConfig getClickData() {
        return clickConfig;
    }
}
