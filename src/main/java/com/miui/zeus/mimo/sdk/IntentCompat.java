/*
 * Picks which installed app should handle an implicit intent and pins the intent to that package.
 * setTargetPackage asks findBestResolveInfo for a candidate, which queries matching activities
 * together with their resolved filters. When several match, it ranks them by fixed preferred
 * packages, then by a filter whose authority host equals the intent's data host.
 * matchesDataAuthority supplies that host test.
 */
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

    /**
     * The intent is left untouched when it is null, has no scheme, or nothing resolves. Otherwise
     * only the package is set, so the system still chooses the activity within that package.
     */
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
        // GET_RESOLVED_FILTER fills ResolveInfo.filter, which matchesDataAuthority reads.
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (queryIntentActivities == null) {
            return null;
        }
        if (queryIntentActivities.size() == 1) {
            return queryIntentActivities.get(0);
        }
        // Once the single-match case has returned, this check only catches an empty list.
        if (queryIntentActivities.size() <= 1) {
            return null;
        }
        // Sorting by display label makes the last fallback, and ties among host matches, resolve
        // to the alphabetically first label.
        Collections.sort(queryIntentActivities, new ResolveInfo.DisplayNameComparator(packageManager));
        Iterator<ResolveInfo> it = queryIntentActivities.iterator();
        // A match on the second package is preferred; a match on the first one is only the last fallback.
        ResolveInfo preferredMatch = null;
        ResolveInfo fallbackMatch = null;
        // If a preferred package appears in several entries, the last one in sorted order is kept.
        while (it.hasNext()) {
            ResolveInfo info = it.next();
            if (TextUtils.equals(info.activityInfo.packageName, StringDecoder.decode(new byte[]{}, ""))) {
                fallbackMatch = info;
            } else {
                if (TextUtils.equals(info.activityInfo.packageName, StringDecoder.decode(new byte[]{}, ""))) {
                    preferredMatch = info;
                }
            }
        }
        if (preferredMatch != null) {
            return preferredMatch;
        }
        // The second choice is the first sorted entry whose filter declares the intent's data
        // host.
        it = queryIntentActivities.iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            if (matchesDataAuthority(intent, next)) {
                break;
            }
        }
        if (next != null) {
            return next;
        }
        if (fallbackMatch != null) {
            return fallbackMatch;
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
