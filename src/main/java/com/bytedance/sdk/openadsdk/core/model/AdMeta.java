package com.bytedance.sdk.openadsdk.core.model;

import com.bytedance.sdk.openadsdk.core.kws.KwsModel;

/**
 * An ad as it was delivered: its slot, its request and its voice-keyword model.
 */
public class AdMeta {
    /**
     * Final fields: an AdMeta keeps its slot, request id and model as created.
     */
    private final AdSlot adSlot;
    private final String reqId;
    private final KwsModel kwsModel;

    /**
     * Nothing is checked for null here; the getters return whatever was passed.
     */
    public AdMeta(AdSlot adSlot, String reqId, KwsModel kwsModel) {
        this.adSlot = adSlot;
        this.reqId = reqId;
        this.kwsModel = kwsModel;
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public String getReqId() {
        return reqId;
    }

    public KwsModel getKwsModel() {
        return kwsModel;
    }

    /**
     * The ad slot that the ad was requested for.
     */
    public static class AdSlot {
        private final String codeId;

        public AdSlot(String codeId) {
            this.codeId = codeId;
        }

        public String getCodeId() {
            return codeId;
        }
    }
}
