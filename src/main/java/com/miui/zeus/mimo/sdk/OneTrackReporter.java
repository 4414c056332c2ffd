/*
 * Turns SDK callbacks (failures, generic events, ad requests and ad lifecycle events) into
 * OneTrack tracking calls. A lazily created singleton owns one OneTrack instance, configured in
 * the constructor. Each of the four reporting callbacks queues its work as a SafeTask on
 * ThreadUtils.CACHED_POOL, so the caller returns at once and the map building and tracking run on
 * a pool thread. Each task fills an EventParams map, which silently drops empty strings and null
 * beans, and passes it to oneTrack.track or oneTrack.adTrack. For ad events, fillParams packs
 * click, window and tracking details into one JSON string, and the event's monitor URLs are filled
 * and handed to adTrack alongside the map.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.server.http.URLParser;
import com.miui.zeus.mimo.sdk.track.AdEvent;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.miui.zeus.mimo.sdk.utils.MimoSdkInitHolder;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mimo_1011.strings.codec.StringDecoder;

/**
 * Reports SDK and ad events through OneTrack.
 */
public final class OneTrackReporter implements AdEventReporter, ReportCallback {
    /**
     * Passed as the first argument of every SafeTask this class queues.
     */
    private static final String DEBUG_TAG = StringDecoder.decode(new byte[]{}, "");
    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, "");
    private static final String TASK_NAME = StringDecoder.decode(new byte[]{}, "");
    /**
     * Volatile so that a thread reading a non-null value in getInstance's unlocked check also sees
     * the fully built reporter and its oneTrack field.
     */
    private static volatile OneTrackReporter instance;
    /**
     * Assigned once in the constructor and then only read, from pool threads; every track and
     * adTrack call in this class goes through it.
     */
    private OneTrack oneTrack;

    /**
     * Does nothing when message is empty. Otherwise it queues a task that logs, stores the message
     * and the SDK version name, and tracks the map under eventName itself as the OneTrack event
     * name.
     */
    @Override
    public void onFailure(String eventName, String message) {
        if (ParseUtils.isEmpty(message)) {
            return;
        }
        ThreadUtils.CACHED_POOL.execute(
                new SafeTask(DEBUG_TAG, StringDecoder.decode(new byte[]{}, ""))
                {
                    @Override
                    public void doWork() throws Exception {
                        String msg = StringDecoder.decode(new byte[]{}, "") + eventName;
                        Logger.log(StringDecoder.decode(new byte[]{}, ""), msg);
                        EventParams params = new EventParams();
                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), message);
                        String versionName = MimoSdkInitHolder.getVersionName();
                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), versionName);
                        // getParams hands over the backing map itself, already holding both
                        // entries written above.
                        oneTrack.track(eventName, params.getParams());
                    }
                }
        );
    }

    /**
     * Uses double-checked locking. The outer check skips the lock once the reporter exists, and
     * the inner check stops two threads that both saw null from each building its own OneTrack
     * instance.
     */
    public static OneTrackReporter getInstance() {
        if (instance == null) {
            synchronized (OneTrackReporter.class) {
                if (instance == null) {
                    instance = new OneTrackReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once, from getInstance. It relies on AppContext already holding a context, because both
     * the network switch and createInstance take it. The static debug and network settings are
     * applied before the instance is created. The configuration turns on exception catching,
     * selects SDK mode and turns off automatic activity tracking.
     */
    private OneTrackReporter() {
        OneTrack.setDebugMode(MimoSdkInitHolder.isDebugOn());
        OneTrack.setAccessNetworkEnable(AppContext.getAppContext(), true);
        Configuration config = new Configuration.Builder()
                .setExceptionCatcherEnable(true)
                .setMode(OneTrack.Mode.SDK)
                .setChannel(StringDecoder.decode(new byte[]{}, ""))
                .setAutoTrackActivityAction(false)
                .setAppId(StringDecoder.decode(new byte[]{}, ""))
                .setAdEventAppId(StringDecoder.decode(new byte[]{}, ""))
                .build();
        oneTrack = OneTrack.createInstance(AppContext.getAppContext(), config);
        // Set before the constructor returns, so it is already in place when any task queued by
        // this class calls track or adTrack.
        oneTrack.setCustomPrivacyPolicyAccepted(true);
        // The debug flag is appended to the log text as true or false.
        String initMsg = StringDecoder.decode(new byte[]{}, "") + MimoSdkInitHolder.isDebugOn();
        Logger.d(StringDecoder.decode(new byte[]{}, ""), initMsg);
    }

    /**
     * Mirrors onFailure: an empty message is dropped before anything is queued. The length cut
     * below happens on the pool thread, not in the caller.
     */
    @Override
    public void onEvent(String eventName, String message) {
        if (ParseUtils.isEmpty(message)) {
            return;
        }

        final String finalMessage = message;
        ThreadUtils.CACHED_POOL.execute(
                new SafeTask(DEBUG_TAG, StringDecoder.decode(new byte[]{}, ""))
                {
                    @Override
                    public void doWork() throws Exception {
                        String msg = StringDecoder.decode(new byte[]{}, "") + eventName;
                        Logger.log(StringDecoder.decode(new byte[]{}, ""), msg);
                        EventParams params = new EventParams();
                        String versionName = MimoSdkInitHolder.getVersionName();
                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), versionName);
                        String finalMsg = finalMessage;
                        // The message is cut to at most 500 characters
                        if (finalMsg.length() > 500) {
                            // substring(0, 500) keeps indices 0 to 499. A 620-character message
                            // therefore loses its last 120 characters, and a 500-character one
                            // passes unchanged.
                            finalMsg = finalMsg.substring(0, 500);
                        }
                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), finalMsg);
                        oneTrack.track(eventName, params.getParams());
                    }
                }
        );
    }

    /**
     * Calls the static OneTrack switch, so it changes the class-level debug setting rather than
     * only this reporter's instance; the constructor set it from MimoSdkInitHolder.
     */
    public void setDebugMode(boolean isDebug) {
        OneTrack.setDebugMode(isDebug);
    }

    /**
     * Collects ad and interaction details as JSON into one entry of the given params.
     */
    public void fillParams(EventParams params, TrackingParams trackingParams, BaseAdInfo adInfo) {
        // Stays null unless trackingParams is given, and is written to params only when non-empty.
        String reqId = null;
        // Collects every nested detail. Only its JSON form and the request id end up in the
        // caller's params.
        EventParams newParams = new EventParams();
        if (adInfo != null) {
            EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), adInfo.getTemplateType());
            EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), adInfo.getAdStyle());
            // The top card type and install guide toast value are recorded for reward ads only.
            if (adInfo.isRewardAd()) {
                EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), adInfo.getTopCardType());
                EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""),
                        adInfo.isShowInstallGuideToast() ? adInfo.getInstallGuideToastTypeReturnValue() : null);
            }
        }
        if (trackingParams != null) {
            ClickConfig config = trackingParams.getClickData();
            if (config != null) {
                EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), config.getClickSource());
                EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), config.getClickTarget());
                ClickAreaType areaType = config.getClickAreaType();
                // The area tag and click type are written only when both the area type and adInfo
                // exist. Types other than the three below write no click type. For example,
                // CLICK_AUTO_DOWNLOAD is stored as 1.
                if (areaType != null && adInfo != null) {
                    EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), areaType.getTag());
                    ClickEventType eventType = adInfo.typeOf(areaType);
                    if (eventType == ClickEventType.DEFAULT) {
                        // The int literals 0, 1 and 2 widen to the long put overload.
                        EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), 0);
                    } else if (eventType == ClickEventType.CLICK_AUTO_DOWNLOAD) {
                        EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), 1);
                    } else if (eventType == ClickEventType.CLICK_NO_AUTO_DOWNLOAD) {
                        EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), 2);
                    }
                }
                ClickDetail detail = config.getClickDetail();
                if (detail != null) {
                    EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), detail.parent);
                    EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), detail.left);
                    EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), detail.right);
                    // storeBeanList skips null children. It writes nothing for a null or empty
                    // list.
                    EventParams.putBeanList(newParams, StringDecoder.decode(new byte[]{}, ""), detail.children);
                    EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), detail.index);
                    EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), detail.depth);
                    EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), detail.label);
                    EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), detail.name);
                }
            }
            TrackingInfo trackingInfo = trackingParams.getExtra();
            if (trackingInfo != null) {
                EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), trackingInfo.adInfo);
                EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), trackingInfo.name);
                EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), trackingInfo.value);
            }
            String isHoverWindowStr = trackingParams.getSource();
            if (!TextUtils.isEmpty(isHoverWindowStr)) {
                // Written only for non-empty text, with false as the fallback for
                // ParseUtils.toBoolean.
                boolean isHoverWindow = ParseUtils.toBoolean(isHoverWindowStr, false);
                EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), isHoverWindow);
            }
            String closeCountStr = trackingParams.getCount();
            if (!TextUtils.isEmpty(closeCountStr)) {
                // Parsed with toInt and a fallback of 0, then widened so the long overload stores
                // it. For example, "3" is stored as 3L.
                long closeCount = ParseUtils.toInt(closeCountStr, 0);
                EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), closeCount);
            }
            String activeDurationStr = trackingParams.getTime();
            if (!TextUtils.isEmpty(activeDurationStr)) {
                // Same parse and widening as the count above. For example, "1500" is stored as
                // 1500L.
                long activeDuration = ParseUtils.toInt(activeDurationStr, 0);
                EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), activeDuration);
            }
            String hoverWindowTypeStr = trackingParams.getType();
            if (!TextUtils.isEmpty(hoverWindowTypeStr)) {
                EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), hoverWindowTypeStr);
            }
            String windowLabelStr = trackingParams.getUrl();
            // Not checked here: storeString itself drops a null or empty URL.
            EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), windowLabelStr);
            reqId = trackingParams.getId();
        }
        boolean isWifi = AndroidUtils.isWifi(AppContext.getAppContext());
        // Written whatever the arguments are, including when both adInfo and trackingParams are
        // null.
        EventParams.put(newParams, StringDecoder.decode(new byte[]{}, ""), isWifi);

        Map<String, Object> paramsMap = newParams.getParams();
        // Gson serializes the collected map into a single string in the caller's params. Nothing
        // is added when no detail was collected.
        if (!paramsMap.isEmpty()) {
            String adExtraInfo = GsonHolder.getGson().toJson(paramsMap);
            EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), adExtraInfo);
        }

        if (!TextUtils.isEmpty(reqId)) {
            // Falls back to 0 when the id is not numeric. For example, "12345" becomes 12345L.
            long reqIdValue = ParseUtils.toLong(reqId, 0L);
            EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), reqIdValue);
        }
    }

    /**
     * Queues a task that records one ad request under channelId as the event name. The values are
     * gathered on the pool thread, so the elapsed time, network type and client IP reflect when
     * the task runs.
     */
    @Override
    public void onRequest(String requestId, String requestUrl, URLParser.ParsedUrl parsedUrl,
                          String channelId, String adId, String adSource, long startTime, String adSourceUrl) {
        ThreadUtils.CACHED_POOL.execute(
                new SafeTask(DEBUG_TAG, StringDecoder.decode(new byte[]{}, ""))
                {
                    @Override
                    public void doWork() throws Exception {
                        String msg = StringDecoder.decode(new byte[]{}, "") + channelId;
                        Logger.log(StringDecoder.decode(new byte[]{}, ""), msg);
                        EventParams params = new EventParams();

                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), requestId);
                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), adSource);
                        // Measured when the task runs, so any time spent waiting in the pool is
                        // included. For example, a startTime 1200 ms before the task starts gives
                        // 1200.
                        long timespan = System.currentTimeMillis() - startTime;
                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), timespan);
                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), adId);
                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), requestUrl);
                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), adSourceUrl);
                        // The parsed URL's package takes priority; without one, the host app's own
                        // package name is used.
                        String packageName = parsedUrl != null
                                ? parsedUrl.packageName : AndroidUtils.getAppPackageName(AppContext.getAppContext());
                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), packageName);
                        String sdkVersionName = MimoSdkInitHolder.getVersionName();
                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), sdkVersionName);
                        // The network type code is stored as a long through the long overload.
                        long netStateCode = NetworkUtils.getNetworkTypeCode(AppContext.getAppContext());
                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), netStateCode);
                        String clientIp = AppContext.getClientIp();
                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), clientIp);
                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        oneTrack.track(channelId, params.getParams());
                    }
                }
        );
    }

    /**
     * Queues a task that builds the event map and calls adTrack under adEvent's name. adEvent must
     * be non-null, because its name is read both for the log and for the track call.
     */
    @Override
    public void reportAdEvent(AdEvent adEvent, BaseAdInfo adInfo, AdEventParams adViewCallback,
                              TrackingParams tracking, String adId) {
        ThreadUtils.CACHED_POOL.execute(
                new SafeTask(DEBUG_TAG, StringDecoder.decode(new byte[]{}, ""))
                {
                    @Override
                    public void doWork() throws Exception {
                        String msg = StringDecoder.decode(new byte[]{}, "") + adEvent.getName();
                        Logger.log(StringDecoder.decode(new byte[]{}, ""), msg);
                        EventParams params = new EventParams();

                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), adId);
                        String networkName = NetworkUtils.getNetStateName(AppContext.getAppContext());
                        EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), networkName);
                        // Uses the app identity from the ad's config when present. Without adInfo
                        // or a config, it falls back to the host app's package, version code and
                        // version name.
                        URLParser.ParsedUrl parsedUrl = null;
                        if (adInfo != null) {
                            parsedUrl = adInfo.getAdConfig();
                        }

                        if (parsedUrl != null) {
                            EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), parsedUrl.packageName);
                            EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), parsedUrl.versionCode);
                            EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), parsedUrl.versionName);
                        } else {
                            EventParams.put(params, StringDecoder.decode(new byte[]{}, ""),
                                    AppContext.getAppContext().getPackageName());
                            EventParams.put(params, StringDecoder.decode(new byte[]{}, ""),
                                    AndroidUtils.getVersionCode(AppContext.getAppContext()));
                            EventParams.put(params, StringDecoder.decode(new byte[]{}, ""),
                                    AndroidUtils.getVersionName(AppContext.getAppContext()));
                        }

                        AdEventParams callback = adViewCallback;
                        AdEvent event = adEvent;
                        // Touch coordinates and view size are added only for CLICK events that
                        // have a callback. All other events omit them.
                        if (callback != null && event == AdEvent.CLICK) {
                            EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), callback.downX);
                            EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), callback.downY);
                            EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), callback.upX);
                            EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), callback.upY);
                            EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), callback.viewWidth);
                            EventParams.put(params, StringDecoder.decode(new byte[]{}, ""), callback.viewHeight);
                        }

                        // A non-empty pass-back value is wrapped as a one-element list holding a
                        // single-entry map.
                        String adExtraNonHarmfulInfo = getAdPassBackValue(adInfo);
                        if (!TextUtils.isEmpty(adExtraNonHarmfulInfo)) {
                            List<Map<String, String>> valList = new ArrayList<>();
                            Map<String, String> map = new HashMap<>();
                            map.put(StringDecoder.decode(new byte[]{}, ""), adExtraNonHarmfulInfo);
                            valList.add(map);
                            EventParams.putMapList(params, StringDecoder.decode(new byte[]{}, ""), valList);
                        }

                        // Must run before adTrack, since it adds the JSON detail string and the
                        // request id to the same params map.
                        fillParams(params, tracking, adInfo);

                        // Used only in the debug log below.
                        String adTrackType = "";
                        List<String> trackUrls = null;
                        if (adInfo != null) {
                            // Picks the monitor URL list for the event type. Only click URLs go
                            // through processUrls for macro filling, and VIDEO_PAUSE uses the stop
                            // URLs. Any other event, or a null adInfo, leaves trackUrls null.
                            if (adEvent == AdEvent.CLICK) {
                                adTrackType = StringDecoder.decode(new byte[]{}, "");
                                trackUrls = processUrls(adViewCallback, adInfo.getClickMonitorUrls());
                            } else if (adEvent == AdEvent.VIEW) {
                                adTrackType = StringDecoder.decode(new byte[]{}, "");
                                trackUrls = adInfo.getViewMonitorUrls();
                            } else if (adEvent == AdEvent.VIDEO_START) {
                                adTrackType = StringDecoder.decode(new byte[]{}, "");
                                trackUrls = adInfo.getPlayMonitorUrls();
                            } else if (adEvent == AdEvent.VIDEO_PAUSE) {
                                adTrackType = StringDecoder.decode(new byte[]{}, "");
                                trackUrls = adInfo.getStopMonitorUrls();
                            } else if (adEvent == AdEvent.VIDEO_FINISH) {
                                adTrackType = StringDecoder.decode(new byte[]{}, "");
                                trackUrls = adInfo.getFinishMonitorUrls();
                            }
                            if (trackUrls != null && !trackUrls.isEmpty()) {
                                // Placeholders are filled with adId, and only for a non-empty
                                // list.
                                trackUrls = UrlUtils.fillPlaceholders(trackUrls, adId);
                            }
                            if (trackUrls != null && trackUrls.size() > 0) {
                                String trackMsg = StringDecoder.decode(new byte[]{}, "") + adTrackType
                                        + StringDecoder.decode(new byte[]{}, "") + GsonHolder.getGson().toJson(trackUrls);
                                Logger.d(StringDecoder.decode(new byte[]{}, ""), trackMsg);
                            }
                        }

                        // A null or empty URL list selects the two-argument adTrack. Otherwise the
                        // filled URLs are passed along with the params.
                        if (trackUrls == null || trackUrls.isEmpty()) {
                            oneTrack.adTrack(adEvent.getName(), params.getParams());
                        } else {
                            oneTrack.adTrack(adEvent.getName(), params.getParams(), trackUrls);
                        }
                    }
                }
        );
    }

    /**
     * Returns null for a null list. Otherwise it builds a new list in the same order, skipping
     * null or empty entries and filling each remaining URL's macros with the callback's data. For
     * example, three URLs with one empty give a two-element result.
     */
    private List<String> processUrls(AdEventParams adViewCallback, List<String> urls) {
        if (urls == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            if (!TextUtils.isEmpty(url)) {
                url = UrlUtils.fillMacroParams(AppContext.getAppContext(), url, adViewCallback);
                list.add(url);
            }
        }
        return list;
    }

    /**
     * Returns the pass-back string, or null when adInfo is null or the pass-back is null or empty.
     * An empty string is therefore normalized to null.
     */
    private String getAdPassBackValue(BaseAdInfo adInfo) {
        String nativeAdPassBackValue = null;
        if (adInfo == null) {
            return nativeAdPassBackValue;
        }
        String adPassBack = adInfo.getAdPassBack();
        if (!TextUtils.isEmpty(adPassBack)) {
            nativeAdPassBackValue = adPassBack;
        }
        return nativeAdPassBackValue;
    }

    /**
     * Wraps a HashMap that is not synchronized; each task creates its own, so nothing is shared
     * between threads. The static put overloads pick a store method by the static type of the
     * value. Every store method ignores an empty key, and a repeated key overwrites the earlier
     * value.
     */
    public static class EventParams {
        private Map<String, Object> params;

        /**
         * Private, so only code inside OneTrackReporter can create these maps.
         */
        private EventParams() {
            params = new HashMap<>();
        }

        public static void put(EventParams eventParams, String key, String val) {
            eventParams.storeString(key, val);
        }

        public static void putMapList(EventParams eventParams, String key, List<Map<String, String>> val) {
            eventParams.storeMapList(key, val);
        }

        public static void put(EventParams eventParams, String key, Bounds val) {
            eventParams.storeBean(key, val);
        }

        public static void putBeanList(EventParams eventParams, String key, List<Bounds> val) {
            eventParams.storeBeanList(key, val);
        }

        public static void put(EventParams eventParams, String key, long val) {
            eventParams.storeLong(key, val);
        }

        public static void put(EventParams eventParams, String key, boolean val) {
            eventParams.storeBoolean(key, val);
        }

        /**
         * Skips null or empty values, so callers may pass nullable strings without checking.
         */
        private void storeString(String key, String val) {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) {
                return;
            }
            params.put(key, val);
        }

        /**
         * Only the key is checked, so 0 is stored like any other value.
         */
        private void storeLong(String key, long val) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            params.put(key, val);
        }

        private void storeBoolean(String key, boolean val) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            params.put(key, val);
        }

        /**
         * Flattens the bounds into a four-entry map of its left, top, right and bottom. A null
         * bean is skipped.
         */
        private void storeBean(String key, Bounds bean) {
            if (TextUtils.isEmpty(key) || bean == null) {
                return;
            }
            Map<String, Integer> boundsMap = new HashMap<>();
            boundsMap.put(StringDecoder.decode(new byte[]{}, ""), bean.left);
            boundsMap.put(StringDecoder.decode(new byte[]{}, ""), bean.top);
            boundsMap.put(StringDecoder.decode(new byte[]{}, ""), bean.right);
            boundsMap.put(StringDecoder.decode(new byte[]{}, ""), bean.bottom);
            params.put(key, boundsMap);
        }

        /**
         * Null entries are skipped. If every entry is null, an empty list is still stored under
         * the key.
         */
        private void storeBeanList(String key, List<Bounds> bean) {
            if (TextUtils.isEmpty(key) || bean == null || bean.isEmpty()) {
                return;
            }
            List<Map<String, Integer>> list = new ArrayList<>();
            for (Bounds b : bean) {
                if (b == null) {
                    continue;
                }
                Map<String, Integer> boundsMap = new HashMap<>();
                boundsMap.put(StringDecoder.decode(new byte[]{}, ""), b.left);
                boundsMap.put(StringDecoder.decode(new byte[]{}, ""), b.top);
                boundsMap.put(StringDecoder.decode(new byte[]{}, ""), b.right);
                boundsMap.put(StringDecoder.decode(new byte[]{}, ""), b.bottom);
                list.add(boundsMap);
            }
            params.put(key, list);
        }

        /**
         * The list is stored as given, even when empty, unlike storeBeanList.
         */
        private void storeMapList(String key, List<Map<String, String>> maplist) {
            if (TextUtils.isEmpty(key) || maplist == null) {
                return;
            }
            params.put(key, maplist);
        }

        /**
         * Returns the backing map itself, so puts made after this call still show up in it.
         */
        public Map<String, Object> getParams() {
            return params;
        }
    }
}
