package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.track.AdEvent;

public interface AdEventReporter {

    /**
     * @param adEvent  上报的事件
     * @param adInfo   广告信息
     * @param extras   单次上报的额外上下文信息
     * @param callback 上报时的回调
     * @param extra    广告附加信息
     */
    void reportAdEvent(AdEvent adEvent, BaseAdInfo adInfo, AdEventParams extras, TrackingParams callback, String extra);
}
