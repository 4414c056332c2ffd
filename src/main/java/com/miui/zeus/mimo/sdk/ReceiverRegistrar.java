/*
 * Registers a BroadcastReceiver for a single action on a CACHED_POOL thread, and when that action
 * arrives runs DiagnosisReporter.report on another pool thread. The static registered flag stops
 * later initialize calls from registering again. The action comes from a NativeUtils.a call on a
 * decoded string, with false passed when registering and true when matching.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.jni.NativeUtils;

import stringcrypt.runtime.core.StringDecoder;

/**
 * 在后台线程中注册一次广播接收器
 */
public class ReceiverRegistrar implements AppInitializer {
    private static final String ACTION_NAME = StringDecoder.decode(new byte[]{}, "");
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private static boolean registered = false;

    @Override
    public void initialize(Application application) {
        ThreadUtils.CACHED_POOL.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is set before registering, so no further attempt follows even if
                // registerReceiver throws.
                if (!registered) {
                    registered = true;
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(NativeUtils.a(StringDecoder.decode(new byte[]{}, ""), false));
                    // Android 13 (TIRAMISU) added the export flag; RECEIVER_EXPORTED lets
                    // broadcasts from other apps reach this receiver.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        application.registerReceiver(new ActionReceiver(), intentFilter,
                                Context.RECEIVER_EXPORTED);
                    } else {
                        application.registerReceiver(new ActionReceiver(), intentFilter);
                    }
                }
            }
        });
    }

    public static class ActionReceiver extends BroadcastReceiver {
        private ActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null context or intent is ignored.
            if (context == null || intent == null) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.equals(action, NativeUtils.a(StringDecoder.decode(new byte[]{}, ""), true))) {
                // onReceive runs on the main thread by default, so the report is moved to a pool
                // thread, and any exception it throws is discarded.
                ThreadUtils.CACHED_POOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DiagnosisReporter.report();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }
}
