package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * 控制开屏广告的入口
 */
public interface SplashAdController {

    /**
     * 展示开屏广告
     *
     * @param adInfo 广告信息
     * @param container 广告展示区域
     * @param listener 广告事件监听器
     */
    void showSplashAd(BaseAdInfo adInfo, ViewGroup container, SplashAd.SplashAdInteractionListener listener);

    /**
     * 设置广告下载的监听器
     * @param listener 下载监听器
     */
    void setDownloadListener(SplashAd.SplashDownloadListener listener);

    /**
     * 广告事件发生异常
     *
     * @param msg 异常信息
     */
    void onAdError(String msg);

    /**
     * 广告点击事件触发后的回调函数
     */
    void onAdClick(String msg);

    /**
     * 销毁控制器
     */
    void destroy();
}
