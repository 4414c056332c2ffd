package com.miui.zeus.mimo.sdk.utils.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.miui.zeus.mimo.sdk.Logger;
import com.miui.zeus.mimo.sdk.PackageUtils;

import java.io.File;

public final class AndroidUtils {
    private static final String TAG = "AndroidUtils";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private AndroidUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // The full height of the display, system bars included.
    public static int getDisplayHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return getScreenHeight(context);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return PackageUtils.getPackageInfo(context, packageName, 0) != null;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // Opens a downloaded APK with the system installer.
    public static void openFile(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "openFile", e);
        }
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = PackageUtils.getPackageInfo(context, context.getPackageName(), 0);
        return info != null ? info.getLongVersionCode() : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = PackageUtils.getPackageInfo(context, context.getPackageName(), 0);
        return info != null ? info.versionName : null;
    }
}
