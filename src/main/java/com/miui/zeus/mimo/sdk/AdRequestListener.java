/*
 * Callback interface that receives an AdRequest through its single method.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.api.AdRequest;

public interface AdRequestListener {
    void onAdRequest(AdRequest adRequest);
}
