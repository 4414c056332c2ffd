/*
 * Builds an AlertDialog over the activity that ActivityTracker holds, with the app's label as its
 * message, and routes the buttons, showing and dismissal to a PopupActionListener. The button
 * handlers go in at onShow and replace the dialog's default handling, so neither button dismisses
 * the dialog; closing it is left to the listener or dismiss(). With no usable activity, show logs
 * and returns without calling the listener.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

/**
 * The activation popup: a dialog over the activity in front that names the ad's app, with an activate and a
 * close button.
 */
public class PopupCallback {
    private static final String TAG = "PopupCallback";

    /**
     * Only the last shown dialog is kept, so dismiss closes that one.
     */
    private AlertDialog dialog;

    public void show(AdItem adItem, final PopupActionListener listener) {
        Activity activity = ActivityTracker.getInstance().getActivity();
        if (activity == null || ActivityStateUtils.isActivityUnavailable(activity)) {
            Logger.error(TAG, "No activity to show the popup over");
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage(getAppLabel(activity, adItem.getPackageName()))
                .setPositiveButton("Open", null)
                .setNegativeButton("Close", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns the buttons only after the dialog has built them, which is why
                // the wiring waits for onShow.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onActivateClick(view);
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onCloseClick(view);
                    }
                });
                listener.onShow();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Fires on every dismissal, whether from dismiss(), the back key or a touch
                // outside.
                listener.onDismiss();
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Falls back to the package name when the package isn't installed or the lookup fails; for
     * com.example.app missing from the device, the message reads com.example.app.
     */
    private static CharSequence getAppLabel(Activity activity, String packageName) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return packageManager.getApplicationLabel(info);
        } catch (Exception e) {
            return packageName;
        }
    }

    public interface PopupActionListener {
        void onActivateClick(View button);

        void onCloseClick(View button);

        void onShow();

        void onDismiss();
    }
}
