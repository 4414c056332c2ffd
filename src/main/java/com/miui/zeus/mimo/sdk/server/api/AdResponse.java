/*
 * Parses the ad server's JSON twice. Gson fills the code, the message and the ads, and a
 * JSONObject of the same text is kept for fields the class does not map. The code starts at -1, so
 * a reply without a code is not a success.
 */
package com.miui.zeus.mimo.sdk.server.api;

import com.google.gson.JsonParseException;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer: an error code and message, and the ads. A code of 0 is a success.
 */
public class AdResponse {
    private int code = -1;
    private String message;
    private List<BaseAdInfo> adInfos;
    /**
     * Transient, so Gson leaves it out; parse sets it afterwards.
     */
    private transient JSONObject jsonObject;

    public static AdResponse parse(String json) throws JSONException, JsonParseException {
        AdResponse response = GsonHolder.getGson().fromJson(json, AdResponse.class);
        response.jsonObject = new JSONObject(json);
        return response;
    }

    public boolean isSuccessful() {
        return code == 0;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    public List<BaseAdInfo> getAdInfos() {
        // Never returns null: a missing ads list gives a new empty list.
        return adInfos != null ? adInfos : new ArrayList<BaseAdInfo>();
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
