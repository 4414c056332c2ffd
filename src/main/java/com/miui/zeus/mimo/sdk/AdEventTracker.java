/*
 * Fans ad and URL events out to the report callbacks that getListeners builds fresh on each call,
 * which here means only the OneTrackReporter singleton. The ad-based entry points pull the
 * package, id, first asset URL and config from a BaseAdInfo, while the URL-based ones supply a
 * parsed URL instead. Every entry point ends in dispatchEvent, which calls onRequest on each
 * callback. logMessage and logInfo instead route a single string to onFailure and onEvent.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.server.http.URLParser;

import java.util.ArrayList;
import java.util.List;

import mimo.strings.codec.StringDecoder;

public class AdEventTracker {
    public static void reportAdEvent(BaseAdInfo adInfo, String eventName, String eventParams, long timeCost) {
        reportAdEventWithExtra(adInfo, eventName, eventParams, timeCost, null);
    }

    public static void logMessage(String message) {
        for (ReportCallback callback : getListeners()) {
            callback.onFailure(StringDecoder.decode(new byte[]{}, ""), message);
        }
    }

    /**
     * A null adInfo is allowed: every derived field stays null and the event is still dispatched.
     */
    public static void reportAdEventWithExtra(BaseAdInfo adInfo, String eventName, String eventParams, long timeCost, String extra) {
        String pkgName = null;
        String adId = null;
        String adName = null;
        URLParser.ParsedUrl adConfig = null;
        if (adInfo != null) {
            pkgName = adInfo.getUpId();
            adId = String.valueOf(adInfo.getId());
            adName = adInfo.getFirstAssetUrl();
            adConfig = adInfo.getAdConfig();
        }
        dispatchEvent(pkgName, adId, adConfig, eventName, eventParams, adName, timeCost, extra);
    }

    /**
     * Ad id and ad name are always null here, since only the URL identifies the source.
     */
    public static void reportUrlEventWithExtra(String pkgName, URLParser.ParsedUrl url, String eventName, String eventParams, long timeCost, String extra) {
        dispatchEvent(pkgName, null, url, eventName, eventParams, null, timeCost, extra);
    }

    public static void reportUrlEvent(String pkgName, URLParser.ParsedUrl url, String eventName, long timeCost) {
        dispatchEvent(pkgName, null, url, eventName, null, null, timeCost, null);
    }

    public static void dispatchEvent(String pkgName, String adId, URLParser.ParsedUrl adConfig, String eventName, String eventParams, String adName, long timeCost, String extra) {
        for (ReportCallback callback : getListeners()) {
            callback.onRequest(pkgName, adId, adConfig, eventName, eventParams, adName, timeCost, extra);
        }
    }

    /**
     * The second argument lands in the eventParams slot of dispatchEvent, not in its extra slot.
     */
    public static void reportSimpleEvent(String eventName, String extra, long timeCost) {
        dispatchEvent(null, null, null, eventName, extra, null, timeCost, null);
    }

    public static void logInfo(String content) {
        for (ReportCallback callback : getListeners()) {
            callback.onEvent(StringDecoder.decode(new byte[]{}, ""), content);
        }
    }

    /**
     * A new list is built on every call, so adding a reporter means adding it here; callers only
     * iterate it.
     */
    private static List<ReportCallback> getListeners() {
        List<ReportCallback> list = new ArrayList<>();
        list.add(OneTrackReporter.getInstance());
        return list;
    }

}
