/*
 * Requests runtime permissions through a Fragment with no view, added to the activity. If every
 * permission is already held, the callback fires at once. Otherwise the fragment asks the system,
 * reports once and removes itself, giving onGranted or onDenied with the first permission refused.
 */
package com.bytedance.sdk.openadsdk.core.request;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.core.permission.PermissionChecker;
import com.bytedance.sdk.openadsdk.downloadnew.core.ITTPermissionCallback;

/**
 * Asks the user for runtime permissions over an activity, through a fragment without a view that hears the answer.
 */
public final class PermissionRequester {
    public static final String FRAGMENT_TAG = "PermissionRequester";
    private static final int REQUEST_CODE = 1;

    private PermissionRequester() {
    }

    public static void request(Activity activity, String[] permissions, ITTPermissionCallback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            // &= checks every permission but ends false if any one is missing; an empty array
            // counts as all granted.
            granted &= PermissionChecker.getInstance().hasPermission(activity, permission);
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // Runs the add now so the fragment is attached before requestPermissions, which needs an
        // attached fragment.
        activity.getFragmentManager().executePendingTransactions();
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    public static class RequestFragment extends Fragment {
        private String[] permissions;
        private ITTPermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            String denied = null;
            // Stops at the first refusal: for [A, B, C] with results [GRANTED, DENIED, DENIED] the
            // denial names B.
            for (int i = 0; i < grantResults.length && denied == null; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied = requested[i];
                }
            }
            // An empty result array, which the platform gives when the request is interrupted,
            // counts as refusing the first permission asked for.
            if (grantResults.length == 0 && permissions.length > 0) {
                denied = permissions[0];
            }
            if (denied == null) {
                callback.onGranted();
            } else {
                callback.onDenied(denied);
            }
            // Cleared so that the result is reported only once before the fragment removes itself.
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
