/*
 * Queues app-activation popups and shows them one at a time over the foreground activity, and only
 * for packages that are installed. enqueuePopup stores items in pendingPopups and, through a
 * main-looper handler, schedules a debounced drain. The drain moves the items into AdRecordCache
 * and starts the loop. startPopupLoop runs on CACHED_POOL and works through AdRecordCache until it
 * is empty. It drops items that have expired or whose package is not installed, waits out the show
 * interval and for a focused foreground activity, then posts displayPopup to the main thread. The
 * volatile flags isRunning, isPaused and popupShowing coordinate the loop with the dialog
 * callbacks and with later drains.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.mimo.sdk.action.RemoteInstallProxy;
import com.miui.zeus.mimo.sdk.activate.ActivatePopupStyleType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;

import mimo_1011.strings.codec.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PopupManager {
    /**
     * Serves both as the debounce delay before a drain and as the polling sleep while paused or
     * while waiting for a focused activity.
     */
    private static final long DELAY_MS = 300;
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    private static final int MSG_SHOW_POPUP = 1001;

    public interface PopupLoopCallback {
        void onFinish();

        void onStart();
    }

    /**
     * Ad info keyed by package name; a later ad for the same package replaces the earlier one.
     */
    private final Map<String, BaseAdInfo> adInfoByPackage = new HashMap<>();

    /**
     * Items waiting for the next drain, keyed by AdItem id, so re-enqueuing an id replaces its
     * earlier entry. The map is guarded by synchronizing on it, because the drain reads it on a
     * pool thread.
     */
    private final Map<Long, AdItem> pendingPopups = new HashMap<>();
    /**
     * Bound to the main looper, so drain messages are handled on the main thread whichever thread
     * enqueued them.
     */
    private final PopupHandler handler = new PopupHandler(Looper.getMainLooper(), this);

    /**
     * The dialog currently shown, or null. dismissDialog clears it before a new one is created.
     */
    private PopupCallback popupDialog;

    private RemoteInstallProxy installProxy = new RemoteInstallProxy(AppContext.getAppContext());

    /**
     * True while a loop thread is working through AdRecordCache. A second start sees it and
     * returns at once.
     */
    private volatile boolean isRunning;
    /**
     * Set just before a popup is posted and cleared in onDismiss. While it is true the loop only
     * sleeps, so no further popup is posted until the dialog is dismissed.
     */
    private volatile boolean isPaused;
    /**
     * Set by a drain that merged new items into the cache. The loop consumes it and restarts from
     * the first cached item.
     */
    private volatile boolean popupShowing;

    /**
     * 弹窗事件的消息管理
     */
    public static class PopupHandler extends Handler {

        private WeakReference<PopupManager> activityRef;

        public PopupHandler(Looper looper, PopupManager activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored once the referenced manager is gone.
            if (activityRef == null) {
                return;
            }

            PopupManager objActivity = activityRef.get();

            if (objActivity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SHOW_POPUP:
                    objActivity.drainPendingPopups();
                    break;
            }
        }
    }

    /**
     * The first call constructs the manager. Its field initializers build RemoteInstallProxy from
     * AppContext.getAppContext(), so the app context must be ready before this call.
     */
    public static PopupManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private PopupManager() {
    }

    /**
     * Null ads and ads without a package name are ignored.
     */
    public void cacheAdInfo(BaseAdInfo adInfo) {
        if (adInfo == null) {
            return;
        }

        String adId = adInfo.getPackageName();

        if (TextUtils.isEmpty(adId)) {
            return;
        }

        adInfoByPackage.put(adId, adInfo);
    }

    /**
     * Returns null for a package that was never cached.
     */
    public BaseAdInfo removeAdInfo(String adId) {
        return adInfoByPackage.remove(adId);
    }

    /**
     * Only ads flagged for popup activation are queued. Each call cancels any drain message still
     * waiting and schedules a new one 300 ms later, so calls less than 300 ms apart collapse into
     * one drain. For example, calls at 0, 100 and 250 ms produce a single drain at about 550 ms.
     */
    public void enqueuePopup(BaseAdInfo adInfo, long impressionTime) {
        if (adInfo == null || !adInfo.isPopupActivate()) {
            return;
        }

        AdItem adItem = AdItem.create(adInfo, impressionTime);

        synchronized (pendingPopups) {
            pendingPopups.put(adItem.getId(), adItem);
        }

        handler.removeMessages(MSG_SHOW_POPUP);
        handler.sendEmptyMessageDelayed(MSG_SHOW_POPUP, DELAY_MS);
    }

    public void startPopupLoop() {
        startPopupLoop(null);
    }

    /**
     * onStart runs on the pool thread before the running check. A drain's items therefore reach
     * AdRecordCache even when another loop is already active. In that case this call reports
     * onFinish at once, and the running loop picks up the new items.
     */
    public void startPopupLoop(final PopupLoopCallback callback) {
        ThreadUtils.CACHED_POOL.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }

                if (isRunning) {
                    if (callback != null) {
                        callback.onFinish();
                    }

                    return;
                }

                isRunning = true;

                // Each pass works on the cache's first item. An item leaves the cache only when it
                // is dropped here or when its popup's onShow removes it.
                while (!AdRecordCache.hasNoItems()) {
                    if (isPaused) {
                        try {
                            Thread.sleep(DELAY_MS);
                        } catch (Exception e) {
                            Logger.error(TAG, e.getMessage());
                        }

                        continue;
                    }

                    AdItem adItem = AdRecordCache.getFirst();

                    // When the cache reports items but the first one is null, the whole cache is
                    // cleared.
                    if (adItem == null) {
                        AdRecordCache.clear();
                        continue;
                    }

                    long time = System.currentTimeMillis();

                    // Drops the item if it is past its valid duration or its package is not
                    // installed.
                    if (!checkPopupReady(adItem, time)) {
                        AdRecordCache.removeItem(adItem);
                        continue;
                    }

                    // Example: with an interval of 5000 ms and the last time 2000 ms ago, t is
                    // 2000 and the thread sleeps 3000 ms. Before sleeping, the item is checked at
                    // now plus interval and dropped if it would expire during the wait. A last
                    // time set in the future by onShow makes t negative, which lengthens the
                    // sleep.
                    long interval = adItem.getShowInterval();
                    long t = time - AdRecordCache.getLastTime();

                    if (t < interval) {
                        if (!checkPopupReady(adItem, time + interval)) {
                            AdRecordCache.removeItem(adItem);
                            continue;
                        }

                        try {
                            Thread.sleep(interval - t);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Waits until the foreground activity has window focus and checkPopupBlocked
                    // returns true. A drain that sets popupShowing ends the wait early.
                    while (!popupShowing) {
                        Activity activity = ActivityTracker.getInstance().getActivity();

                        if (activity != null && activity.hasWindowFocus() && checkPopupBlocked(adItem)) {
                            break;
                        }

                        try {
                            Thread.sleep(DELAY_MS);
                        } catch (InterruptedException e) {
                            Logger.error(TAG, e.getMessage());
                        }
                    }

                    // After a drain this item may no longer be first, so the pass restarts instead
                    // of showing it.
                    if (popupShowing) {
                        popupShowing = false;
                        continue;
                    }

                    // Checked again because the waits above may have outlasted the item's
                    // validity, or the package may have been removed.
                    if (!checkPopupReady(adItem, System.currentTimeMillis())) {
                        AdRecordCache.removeItem(adItem);
                        continue;
                    }

                    // Paused before posting, so the next pass does not pick this item again; it
                    // stays in the cache until onShow removes it.
                    isPaused = true;

                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            displayPopup(adItem, ActivatePopupStyleType.typeOf(adItem.getPopupStyle()), System.currentTimeMillis());
                        }
                    });
                }

                isRunning = false;

                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Takes a snapshot of pendingPopups and clears it under its lock, skipping null entries, then
     * saves the items to AdRecordCache. popupShowing is set only when something was added.
     */
    private void drainPendingPopups() {
        startPopupLoop(new PopupLoopCallback() {
            @Override
            public void onStart() {
                List<AdItem> adItems = new ArrayList<>();

                synchronized (pendingPopups) {
                    for (Map.Entry<Long, AdItem> entry : pendingPopups.entrySet()) {
                        AdItem adItem = entry.getValue();

                        if (adItem == null) {
                            continue;
                        }

                        adItems.add(adItem);
                    }

                    pendingPopups.clear();
                }

                popupShowing = !adItems.isEmpty();

                AdRecordCache.saveList(adItems, true);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Runs on the main thread. It first reports a tracking event, choosing between two extra
     * values by whether the item's activity is in the foreground. It then closes any previous
     * dialog and shows a new dialog built by the style type.
     */
    private void displayPopup(final AdItem adItem, ActivatePopupStyleType styleType, final long clickTime) {
        AdEventTracker.reportUrlEventWithExtra(
                adItem.getTrackingUrl(),
                adItem.getUrlParams(),
                StringDecoder.decode(new byte[]{}, ""),
                isCurrentActivity(adItem) ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), clickTime, "");

        dismissDialog();

        popupDialog = styleType.create();
        popupDialog.show(adItem, new PopupCallback.PopupActionListener() {
            @Override
            public void onActivateClick(View button) {
                AdEventTracker.reportUrlEventWithExtra(
                        adItem.getTrackingUrl(),
                        adItem.getUrlParams(),
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), clickTime, "");

                dismissDialog();
                handlePopupTask(adItem);
            }

            @Override
            public void onCloseClick(View button) {
                dismissDialog();
            }

            @Override
            public void onShow() {
                AdEventTracker.reportUrlEventWithExtra(
                        adItem.getTrackingUrl(),
                        adItem.getUrlParams(),
                        StringDecoder.decode(new byte[]{}, ""),
                        styleType == ActivatePopupStyleType.POPUP_A ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), clickTime, "");

                // The item is removed and the last time is moved forward on a pool thread. Until
                // onDismiss resets it, that future time holds back the next popup by
                // postShowInterval plus that item's show interval.
                ThreadUtils.CACHED_POOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        AdRecordCache.removeItem(adItem);
                        AdRecordCache.setLastTime(System.currentTimeMillis() + adItem.getPostShowInterval());
                    }
                });
            }

            @Override
            public void onDismiss() {
                // Unpausing lets the loop continue. The last time becomes the moment of dismissal,
                // so the next show interval counts from when this popup closed.
                isPaused = false;
                popupDialog = null;

                AdEventTracker.reportUrlEventWithExtra(
                        adItem.getTrackingUrl(),
                        adItem.getUrlParams(),
                        StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), clickTime, "");

                ThreadUtils.CACHED_POOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        AdRecordCache.setLastTime(System.currentTimeMillis());
                    }
                });
            }
        });
    }

    private void dismissDialog() {
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }

    /**
     * True only when time minus createTime is still below validDuration and the package is
     * installed. For example, an item created at 10000 with a duration of 5000 passes a check at
     * 14999 and fails one at 15000.
     */
    private boolean checkPopupReady(AdItem adItem, long time) {
        if (isCooldownElapsed(adItem, time)) {
            return false;
        }

        if (!AndroidUtils.isPackageInstalled(AppContext.getAppContext(), adItem.getPackageName())) {
            return false;
        }

        return true;
    }

    /**
     * Returns true, which ends the loop's wait, when the item's show page mode is non-zero or its
     * activity is in the foreground.
     */
    private boolean checkPopupBlocked(AdItem adItem) {
        return adItem.getShowPageMode() != 0 || isCurrentActivity(adItem);
    }

    /**
     * Returns false when no activity is tracked. Otherwise it compares the stored name with the
     * activity's fully qualified class name.
     */
    private boolean isCurrentActivity(AdItem adItem) {
        Activity foregroundActivity = ActivityTracker.getInstance().getActivity();

        if (foregroundActivity == null) {
            return false;
        }

        return TextUtils.equals(adItem.getActivityName(), foregroundActivity.getClass().getName());
    }

    private boolean isCooldownElapsed(AdItem adItem, long currentTime) {
        return currentTime - adItem.getCreateTime() >= adItem.getValidDuration();
    }

    /**
     * Without remote install, the landing page URL is dispatched directly. Otherwise two tracking
     * events are reported around tryInstall, and the landing page is dispatched when tryInstall
     * returns false. Any Throwable is logged, so the click callback never throws.
     */
    private void handlePopupTask(AdItem adItem) {
        try {
            String landingPageUrl = adItem.getLandingPageUrl();

            if (!adItem.isRemoteInstallEnabled()) {
                logAndDispatch(adItem.getLandingPageUrl(), adItem.getPackageName());
                return;
            }

            String dplinkUrl = adItem.getTrackingUrl();

            AdEventTracker.reportUrlEventWithExtra(
                    dplinkUrl,
                    adItem.getUrlParams(),
                    StringDecoder.decode(new byte[]{}, ""), null, System.currentTimeMillis(), null);

            boolean isAppInstalled = installProxy.tryInstall(adItem.getRemoteInstallData(), adItem.getPackageName(), landingPageUrl);

            AdEventTracker.reportUrlEventWithExtra(
                    adItem.getTrackingUrl(),
                    adItem.getUrlParams(),
                    isAppInstalled ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, ""), null, System.currentTimeMillis(), null);

            if (!isAppInstalled) {
                logAndDispatch(adItem.getLandingPageUrl(), adItem.getPackageName());
            }
        } catch (Throwable e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
        }
    }

    private void logAndDispatch(String action, String packageName) {
        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, ""), action);

        ActionDispatcher.getInstance().dispatch(AppContext.getAppContext(), action, packageName);
    }

    /**
     * INSTANCE is created when this holder class is first used, which the class loader does once.
     */
    public static class SingletonHolder {
        private static final PopupManager INSTANCE = new PopupManager();

        private SingletonHolder() {
        }

        public static PopupManager getInstance() {
            return INSTANCE;
        }
    }
}
