/*
 * Lets debug mode be switched at runtime by broadcast. initialize first copies the stored
 * preference flag into MimoSdkInitHolder. It then registers, on a pool thread, one receiver for
 * four actions: two turn debug on and two turn it off. The static registered flag stops later
 * initialize calls from adding another receiver. On a matching broadcast, the receiver writes the
 * new state to both the preference and the in-memory setting, so the two agree.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.miui.zeus.jni.NativeUtils;
import com.miui.zeus.mimo.sdk.utils.MimoSdkInitHolder;

import mimo_1011.strings.codec.StringDecoder;

public class DebugModeRegistrar implements AppInitializer {
  private static final String logTag = StringDecoder.decode(new byte[] {}, "");

  private static final String debugOnActionPrimary = StringDecoder.decode(new byte[] {}, "");
  private static final String debugOffActionPrimary = StringDecoder.decode(new byte[] {}, "");
  private static final String debugOnActionSecondary = StringDecoder.decode(new byte[] {}, "");
  private static final String debugOffActionSecondary = StringDecoder.decode(new byte[] {}, "");

  private static boolean registered;

  @Override
  public void initialize(final Application application) {
    MimoSdkInitHolder.setDebugOnSetting(PreferenceFlags.isEnabled());
    ThreadUtils.CACHED_POOL.execute(new Runnable() {
      @Override public void run() {
        if (registered) {
          return;
        }
        registered = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NativeUtils.a(StringDecoder.decode(new byte[] {}, ""), true));
        intentFilter.addAction(NativeUtils.a(StringDecoder.decode(new byte[] {}, ""), false));
        intentFilter.addAction(NativeUtils.a(StringDecoder.decode(new byte[] {}, ""), true));
        intentFilter.addAction(NativeUtils.a(StringDecoder.decode(new byte[] {}, ""), false));
        // From API 33, a receiver registered at runtime must say whether it is exported.
        // RECEIVER_EXPORTED is passed so that broadcasts from other apps can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          application.registerReceiver(new DebugBroadcastReceiver(), intentFilter, Context.RECEIVER_EXPORTED);
        } else {
          application.registerReceiver(new DebugBroadcastReceiver(), intentFilter);
        }
      }
    });
  }

  public static final class DebugBroadcastReceiver extends BroadcastReceiver {
    /**
     * The constructor is private, so only the enclosing registrar creates instances.
     */
    private DebugBroadcastReceiver() {}

    @Override public void onReceive(Context context, Intent intent) {
      // An action matching neither pair leaves both settings unchanged.
      if (context == null || intent == null) {
        return;
      }

      String action = intent.getAction();
      if (TextUtils.equals(action, NativeUtils.a(StringDecoder.decode(new byte[] {}, ""), false)) || TextUtils.equals(action, NativeUtils.a(StringDecoder.decode(new byte[] {}, ""), false))) {
        PreferenceFlags.setEnabled(false);
        MimoSdkInitHolder.setDebugOnSetting(false);
        Log.i(logTag, StringDecoder.decode(new byte[] {}, ""));
      } else if (TextUtils.equals(action, NativeUtils.a(StringDecoder.decode(new byte[] {}, ""), true)) || TextUtils.equals(action, NativeUtils.a(StringDecoder.decode(new byte[] {}, ""), true))) {
        PreferenceFlags.setEnabled(true);
        MimoSdkInitHolder.setDebugOnSetting(true);
        Log.i(logTag, StringDecoder.decode(new byte[] {}, ""));
      }
    }
  }
}
