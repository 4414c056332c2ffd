/*
 * Callback contract through which ad views report user actions, showing and hiding, errors,
 * download progress, video playback state and the binding of a download button to whoever renders
 * or tracks the ad.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;

import com.miui.zeus.mimo.sdk.view.DownloadBtnView;

public interface AdInteractionListener {
    void onAdAction(View view, String text);

    void onAdClicked(View view, AdEventParams adEventParams);

    void onAdClosed();

    void onAdDismissed();

    void onAdError(View view, String text);

    void onAdExposed(View view);

    void onAdHidden(View view);

    void onAdProgress(View view, String text);

    void onAdShown(View view);

    void onDownloadButtonBound(DownloadBtnView downloadBtnView);

    void onVideoEnd();

    void onVideoPause();

    void onVideoResume();

    void onVideoStart();

    void onViewAttached(View view);

    void onViewDetached(View view);
}
