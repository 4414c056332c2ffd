/*
 * Holds one ad as Gson reads it from the ad JSON by field name, and hands its values to the rest
 * of the SDK through getters. Gson skips the transient fields, which are set afterwards through
 * setters. Values missing from the JSON leave numbers at 0, flags false and lists null.
 */
package com.miui.zeus.mimo.sdk.server.api;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.server.http.URLParser;

import java.util.List;
import java.util.Map;

/**
 * An ad as the ad server describes it; Gson reads it from the ad JSON by its field names.
 */
public class BaseAdInfo {
    private long id;
    private String upId;
    private String packageName;
    /**
     * Compared exactly with the template names of the interstitial and reward template enums; a
     * null matches none of them.
     */
    private String templateType;
    private int adStyle;
    /**
     * Matched by InterstitialResType against its values. An absent field is 0, which is also
     * TYPE_16X9's value, so such an ad reads as 16:9.
     */
    private int resType;
    private int topCardType;
    private boolean rewardAd;
    private boolean popupActivate;
    private boolean showInstallGuideToast;
    private String installGuideToastType;
    private String landingPageUrl;
    private String adPassBack;
    private List<String> assetUrls;
    /**
     * These monitor lists are handed out as stored, without copying or null checks, so each may be
     * null.
     */
    private List<String> viewMonitorUrls;
    private List<String> clickMonitorUrls;
    private List<String> playMonitorUrls;
    private List<String> stopMonitorUrls;
    private List<String> finishMonitorUrls;
    // The activation popup's settings.
    private String activityName;
    private String trackingUrl;
    /**
     * Turned into a popup type by ActivatePopupStyleType.typeOf, where any number other than 1
     * gives POPUP_A.
     */
    private int popupStyle;
    private long showInterval;
    private long postShowInterval;
    private long validDuration;
    private int sortOrder;
    private int showPageMode;
    private String remoteInstallData;
    private boolean remoteInstallEnabled;
    // The click event type of each click area, by the area's tag.
    private Map<String, Integer> clickEventTypes;
    /**
     * Transient: set after parsing through setAdConfig instead of being read from the JSON.
     */
    private transient URLParser.ParsedUrl adConfig;
    private transient long refreshInterval;
    private transient int circulationMaxTime;

    public long getId() {
        return id;
    }

    public String getUpId() {
        return upId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTemplateType() {
        return templateType;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public int getResType() {
        return resType;
    }

    public int getTopCardType() {
        return topCardType;
    }

    public boolean isRewardAd() {
        return rewardAd;
    }

    public boolean isPopupActivate() {
        return popupActivate;
    }

    public boolean isShowInstallGuideToast() {
        return showInstallGuideToast;
    }

    public String getInstallGuideToastTypeReturnValue() {
        return installGuideToastType;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getAdPassBack() {
        return adPassBack;
    }

    public String getFirstAssetUrl() {
        // Null when the list is missing or empty; otherwise its first URL, and later entries are
        // ignored.
        return assetUrls == null || assetUrls.isEmpty() ? null : assetUrls.get(0);
    }

    public List<String> getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    public List<String> getClickMonitorUrls() {
        return clickMonitorUrls;
    }

    public List<String> getPlayMonitorUrls() {
        return playMonitorUrls;
    }

    public List<String> getStopMonitorUrls() {
        return stopMonitorUrls;
    }

    public List<String> getFinishMonitorUrls() {
        return finishMonitorUrls;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getTrackingUrl() {
        return trackingUrl;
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

    public ClickEventType typeOf(ClickAreaType clickAreaType) {
        // A missing map or a missing tag gives DEFAULT, and so does a stored number that no type
        // has, through ClickEventType.typeOf. For example, {"video": 1} makes a video click
        // CLICK_AUTO_DOWNLOAD while a picture click stays DEFAULT.
        Integer type = clickEventTypes == null ? null : clickEventTypes.get(clickAreaType.getTag());
        return type == null ? ClickEventType.DEFAULT : ClickEventType.typeOf(type);
    }

    public URLParser.ParsedUrl getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(URLParser.ParsedUrl adConfig) {
        this.adConfig = adConfig;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setCirculationMaxTime(int circulationMaxTime) {
        this.circulationMaxTime = circulationMaxTime;
    }
}
