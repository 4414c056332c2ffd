/*
 * Sends one ad event to every reporter that getTrackers returns for an ad. All reports from a
 * single call carry the same freshly generated random id. Reporters are cached by key in a
 * concurrent map. The shorter report overloads pass null for the params or callback they omit.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.track.AdEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mimo.strings.codec.StringDecoder;

public class EventReporter {
    /**
     * The only key getTrackers looks up, so all reports go through the reporter cached under it.
     */
    public static final String defaultKey = StringDecoder.decode(new byte[]{}, "");

    private final Map<String, AdEventReporter> trackers = new ConcurrentHashMap<>();

    public void report(AdEvent event, BaseAdInfo adInfo) {
        this.report(event, adInfo, null, null);
    }

    public void report(AdEvent event, BaseAdInfo adInfo, AdEventParams adEventParams) {
        this.report(event, adInfo, adEventParams, null);
    }

    public void report(AdEvent event, BaseAdInfo adInfo, TrackingParams adEventCallback) {
        this.report(event, adInfo, null, adEventCallback);
    }

    public void report(AdEvent event, BaseAdInfo adInfo, AdEventParams adEventParams, TrackingParams adEventCallback) {
        // Created once, before the loop, so every reporter in the list receives the same id for
        // this event.
        String requestId = UUID.randomUUID().toString();
        for (AdEventReporter adEventReporter : this.getTrackers(adInfo)) {
            adEventReporter.reportAdEvent(event, adInfo, adEventParams, adEventCallback, requestId);
        }

    }

    /**
     * adInfo is not consulted; the list always holds exactly one reporter, the one cached under
     * defaultKey.
     */
    private List<AdEventReporter> getTrackers(BaseAdInfo adInfo) {
        List<AdEventReporter> adEventReporters = new ArrayList<>();
        adEventReporters.add(this.getTracker(defaultKey));
        return adEventReporters;
    }

    private AdEventReporter getTracker(String appId) {
        // On the first lookup of a key, the instance from OneTrackReporter.getInstance() is
        // stored. Later lookups return that stored instance without calling getInstance again.
        AdEventReporter adEventReporter = this.trackers.get(appId);
        if (adEventReporter == null) {
            adEventReporter = OneTrackReporter.getInstance();
            this.trackers.put(appId, adEventReporter);
        }

        return adEventReporter;
    }
}
