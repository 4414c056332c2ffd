package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import mimo_1011.util.text.StringDecoder;

public class IntentCompat {
    private IntentCompat() {
    }

    public static void setTargetPackage(Intent intent, Context context) {
        ResolveInfo findBestResolveInfo;
        if (intent == null || intent.getScheme() == null || (findBestResolveInfo = findBestResolveInfo(intent, context)) == null) {
            return;
        }
        intent.setPackage(findBestResolveInfo.activityInfo.packageName);
    }

    private static ResolveInfo findBestResolveInfo(Intent intent, Context context) {
        ResolveInfo next;
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 64);
        if (queryIntentActivities == null) {
            return null;
        }
        if (queryIntentActivities.size() == 1) {
            return queryIntentActivities.get(0);
        }
        if (queryIntentActivities.size() <= 1) {
            return null;
        }
        Collections.sort(queryIntentActivities, new ResolveInfo.DisplayNameComparator(packageManager));
        Iterator<ResolveInfo> it = queryIntentActivities.iterator();
        // A match on the second package is preferred; a match on the first one is only the last fallback.
        ResolveInfo resolveInfo = null;
        ResolveInfo resolveInfo2 = null;
        while (it.hasNext()) {
            ResolveInfo next2 = it.next();
            if (TextUtils.equals(next2.activityInfo.packageName, StringDecoder.decode(new byte[]{}, ""))) {
                resolveInfo2 = next2;
            } else {
                if (TextUtils.equals(next2.activityInfo.packageName, StringDecoder.decode(new byte[]{}, ""))) {
                    resolveInfo = next2;
                }
            }
        }
        if (resolveInfo != null) {
            return resolveInfo;
        }
        Iterator<ResolveInfo> it2 = queryIntentActivities.iterator();
        while (true) {
            if (!it2.hasNext()) {
                next = null;
                break;
            }
            next = it2.next();
            if (matchesDataAuthority(intent, next)) {
                break;
            }
        }
        if (next != null) {
            return next;
        }
        if (resolveInfo2 != null) {
            return resolveInfo2;
        }
        return queryIntentActivities.get(0);
    }

    private static boolean matchesDataAuthority(Intent intent, ResolveInfo resolveInfo) {
        Uri data = intent.getData();
        if (data == null || !resolveInfo.filter.hasDataAuthority(data)) {
            return false;
        }
        Iterator<IntentFilter.AuthorityEntry> authoritiesIterator = resolveInfo.filter.authoritiesIterator();
        while (authoritiesIterator != null && authoritiesIterator.hasNext()) {
            IntentFilter.AuthorityEntry next = authoritiesIterator.next();
            if (TextUtils.equals(next.getHost(), data.getHost())) {
                return true;
            }
        }
        return false;
    }
}
