/*
 * Callbacks an ad uses to report being shown, hidden and closed.
 */
package com.miui.zeus.mimo.sdk;

public interface AdStateListener {

    /**
     * 广告展示
     */
    void onShow();

    /**
     * 广告消失
     */
    void onHide();


    /**
     * 广告关闭
     */
    void onClose();
}
