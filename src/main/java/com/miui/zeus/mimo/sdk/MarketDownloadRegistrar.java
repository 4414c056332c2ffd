/*
 * Keeps at most one MarketDownloadBroadcastReceiver registered on the stored context for a single
 * action, tied to one slot id and one download callback. register returns early while a receiver
 * is held, so a later slot id or callback is ignored until unregister releases the receiver and
 * clears the field.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.miui.zeus.mimo.sdk.download.MarketDownloadBroadcastReceiver;

public class MarketDownloadRegistrar {

    private static final String tag = mimo_1011.s.s.s.d(new byte[]{}, "");
    private Context context;
    private MarketDownloadBroadcastReceiver receiver;

    public MarketDownloadRegistrar(Context context) {
        this.context = context;
    }

    public void register(String slotId, ApkDownloadListener callback) {
        Logger.debug(tag, mimo_1011.s.s.s.d(new byte[]{}, ""));
        if (receiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(mimo_1011.s.s.s.d(new byte[]{}, ""));
        receiver = new MarketDownloadBroadcastReceiver(slotId);
        receiver.setDownloadCallback(callback);
        // From Tiramisu on, the export flag is passed explicitly; RECEIVER_EXPORTED lets
        // broadcasts sent by other apps reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister() {
        Logger.debug(tag, mimo_1011.s.s.s.d(new byte[]{}, ""));
        try {
            if (receiver != null) {
                receiver.release();
                context.unregisterReceiver(receiver);
                // The field is cleared only after unregisterReceiver succeeds; if anything throws,
                // it stays set and register keeps returning early.
                receiver = null;
            }
        } catch (Exception e) {
            Logger.error(tag, mimo_1011.s.s.s.d(new byte[]{}, ""), e);
        }

    }
}
