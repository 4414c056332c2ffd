/*
 * A snapshot of an ad's popup settings at impression time. create copies fourteen of the values
 * from a BaseAdInfo and stamps the given impression time as the creation time. After that the
 * object has only getters, so the snapshot stays as built. Only create sets the fields in the code
 * here.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.server.http.URLParser;

/**
 * A pending activation popup: the ad's popup settings at the time of its impression. Stored as JSON by
 * {@link AdRecordCache}.
 */
public class AdItem {
    private long id;
    private String packageName;
    private String activityName;
    private String landingPageUrl;
    private String trackingUrl;
    private URLParser.ParsedUrl urlParams;
    private int popupStyle;
    private long showInterval;
    private long postShowInterval;
    private long validDuration;
    private long createTime;
    private int sortOrder;
    private int showPageMode;
    private String remoteInstallData;
    private boolean remoteInstallEnabled;

    /**
     * A null adInfo throws NullPointerException on the first read, before anything is returned.
     */
    public static AdItem create(BaseAdInfo adInfo, long impressionTime) {
        AdItem item = new AdItem();
        item.id = adInfo.getId();
        item.packageName = adInfo.getPackageName();
        item.activityName = adInfo.getActivityName();
        item.landingPageUrl = adInfo.getLandingPageUrl();
        item.trackingUrl = adInfo.getTrackingUrl();
        // The ad's config is kept under the name urlParams, as a parsed URL.
        item.urlParams = adInfo.getAdConfig();
        item.popupStyle = adInfo.getPopupStyle();
        item.showInterval = adInfo.getShowInterval();
        item.postShowInterval = adInfo.getPostShowInterval();
        item.validDuration = adInfo.getValidDuration();
        // createTime is the impression time passed in, not the current clock, so an item built
        // later for an earlier impression still dates from that impression.
        item.createTime = impressionTime;
        item.sortOrder = adInfo.getSortOrder();
        item.showPageMode = adInfo.getShowPageMode();
        item.remoteInstallData = adInfo.getRemoteInstallData();
        item.remoteInstallEnabled = adInfo.isRemoteInstallEnabled();
        return item;
    }

    public long getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public URLParser.ParsedUrl getUrlParams() {
        return urlParams;
    }

    public int getPopupStyle() {
        return popupStyle;
    }

    public long getShowInterval() {
        return showInterval;
    }

    public long getPostShowInterval() {
        return postShowInterval;
    }

    public long getValidDuration() {
        return validDuration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getShowPageMode() {
        return showPageMode;
    }

    public String getRemoteInstallData() {
        return remoteInstallData;
    }

    public boolean isRemoteInstallEnabled() {
        return remoteInstallEnabled;
    }
}
