/*
 * Receives ad requests and runs each one on a background pool, where it is checked and then queued
 * on one shared AdRequestManager. A null request is only logged. Without a network connection, the
 * request's listener gets error code -1 and a diagnosis step is reported. A thrown exception gives
 * code -2 with the exception's message and its own diagnosis record. Nothing is queued in either
 * failure case.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.miui.zeus.mimo.sdk.server.api.AdRequest;

import mimo_1011.util.text.StringDecoder;

public class AdLoaderImpl implements AdRequestListener {
    private static AdLoaderImpl INSTANCE;
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private AdRequestManager requester;

    /**
     * Creation is lazy, with a second check inside the class lock, so concurrent first callers
     * share one instance and its single AdRequestManager.
     */
    public static AdRequestListener getInstance() {
        if (INSTANCE == null) {
            synchronized (AdLoaderImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdLoaderImpl();
                }
            }
        }
        return INSTANCE;
    }

    private AdLoaderImpl() {
        this.requester = new AdRequestManager();
    }

    @Override
    public void onAdRequest(final AdRequest adRequest) {
        ThreadUtils.CACHED_POOL.execute(new Runnable() {
            @Override
            public void run() {
                if (adRequest == null) {
                    Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""));
                    return;
                }
                Logger.info(TAG, StringDecoder.decode(new byte[]{}, ""));
                try {
                    if (!NetworkUtils.isNetworkConnected(AppContext.getAppContext())) {
                        Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""));
                        // The listener is optional; failures are still reported to diagnosis when
                        // it is null.
                        if (adRequest.listener != null) {
                            adRequest.listener.onError(new AdResult(-1, StringDecoder.decode(new byte[]{}, "")));
                        }
                        DiagnosisReporter.report(adRequest.tagId, DiagnosisRecord.create(DiagnosisStep.KEY_FAIL_WHEN_NO_NETWORK));
                        return;
                    }
                    requester.enqueue(adRequest);
                } catch (Exception e) {
                    if (adRequest.listener != null) {
                        adRequest.listener.onError(new AdResult(-2, e.getMessage()));
                    }
                    DiagnosisReporter.report(adRequest.tagId, DiagnosisRecord.createFromThrowable(DiagnosisStep.KEY_EXCEPTION_WHEN_START_AD_REQUEST, e));
                    Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
                }
            }
        });
    }
}
