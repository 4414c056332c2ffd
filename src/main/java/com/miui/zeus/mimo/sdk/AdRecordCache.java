/*
 * Persists a list of AdItem records as one JSON string in a lazily created PreferenceStore, next
 * to a separately stored item count and a last-time value. saveList loads the stored list,
 * optionally drops entries whose id matches an incoming item, appends the new items, sorts them by
 * sort order and writes back both the JSON and the count. removeItem rewrites both after deleting
 * one match. hasNoItems reads only the count, so the JSON and the count must be kept in step by
 * every writer.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import mimo_1011.strings.codec.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AdRecordCache {
    private final static String logTag;
    private static final String prefsName;
    private static final String listKey;
    private static final String countKey;
    private static final String timeKey;
    /**
     * Created on the first call to getPreferences and shared by every method after that.
     */
    private static PreferenceStore preferences;

    static {
        logTag = StringDecoder.decode(new byte[]{}, "");
        prefsName = StringDecoder.decode(new byte[]{}, "");
        listKey = StringDecoder.decode(new byte[]{}, "");
        countKey = StringDecoder.decode(new byte[]{}, "");
        timeKey = StringDecoder.decode(new byte[]{}, "");
    }

    public static void setLastTime(long time) {
        getPreferences().putLong(timeKey, time);
    }

    public static long getLastTime() {
        return getPreferences().getLong(timeKey, 0L);
    }

    /**
     * Returns null both when nothing is stored and when parsing fails, after logging the error
     * message, so a corrupt entry is treated like an empty one. Gson builds a new list on each
     * call, so callers can change it freely until they write it back.
     */
    private static List<AdItem> loadList() {
        PreferenceStore prefs = getPreferences();
        String jsonStr = prefs.getString(listKey, null);
        if (TextUtils.isEmpty(jsonStr)) return null;

        try {
            Gson gson = GsonHolder.getGson();
            return gson.fromJson(jsonStr, new TypeToken<List<AdItem>>() {
            }.getType());
        } catch (Exception e) {
            Logger.error(logTag, e.getMessage());
        }
        return null;
    }

    public static int getCount() {
        PreferenceStore prefs = getPreferences();
        return prefs.getInt(countKey, 0);
    }

    /**
     * Skips null entries, which Gson produces from JSON nulls, and returns the first non-null one.
     * Because saveList sorts in ascending order, this is the item with the lowest sort order.
     * Returns null for a missing, empty or all-null list.
     */
    public static AdItem getFirst() {
        List<AdItem> list = loadList();
        if (null == list || list.isEmpty()) return null;
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (null != list.get(i)) {
                index = i;
                break;
            }
        }
        if (index == -1) return null;
        return list.get(index);
    }

    private static PreferenceStore getPreferences() {
        if (preferences == null) {
            preferences = new PreferenceStore(prefsName);
        }
        return preferences;
    }

    /**
     * Answers from the stored count alone, without parsing the JSON.
     */
    public static boolean hasNoItems() {
        return getCount() == 0;
    }

    /**
     * A null or empty input leaves storage untouched. With isMerge, any stored item that shares an
     * id with an incoming item is removed first, so the incoming copy replaces it. Without
     * isMerge, items with the same id pile up. Example: stored ids 1 and 2 plus incoming ids 2 and
     * 3 give three items with merge and four without.
     */
    public static void saveList(List<AdItem> itemList, boolean isMerge) {
        if (null == itemList || itemList.isEmpty()) return;

        List<AdItem> existList = loadList();
        List<AdItem> mergeList = existList;
        if (null != existList) {
            if (isMerge) {
                List<AdItem> removeList = new ArrayList<>();
                for (AdItem item : itemList) {
                    int index = indexOf(existList, item);
                    if (index != -1) removeList.add(existList.get(index));
                }
                existList.removeAll(removeList);
            }
            existList.addAll(itemList);
            mergeList = existList;

        } else {
            // When nothing is stored yet, the caller's own list is sorted in place and saved.
            mergeList = itemList;
        }

        // Sorts ascending by getSortOrder, and equal orders compare as 0. Collections.sort is
        // stable, so among equal orders the stored entries stay ahead of the newly appended ones.
        Collections.sort(mergeList, new Comparator<AdItem>() {
            @Override
            public int compare(AdItem item1, AdItem item2) {
                if (item1.getSortOrder() == item2.getSortOrder()) return 0;

                return item1.getSortOrder() < item2.getSortOrder() ? -1 : 1;

            }
        });

        PreferenceStore prefs = getPreferences();

        Gson gson = GsonHolder.getGson();
        String json = gson.toJson(mergeList);
        prefs.putString(listKey, json);
        PreferenceStore prefsC = getPreferences();
        // Written after the JSON, because hasNoItems and removeItem trust this count to match the
        // list size.
        prefsC.putInt(countKey, mergeList.size());
    }

    public static void clear() {
        PreferenceStore prefs = getPreferences();
        prefs.clear();
    }


    /**
     * Returns early when the stored count is 0. If the JSON is missing or unreadable while the
     * count is not zero, the count is reset to 0 so the two agree again. Only the first entry with
     * a matching id is removed, and an unknown id changes nothing.
     */
    public static void removeItem(AdItem item) {
        if (hasNoItems()) return;
        List<AdItem> list = loadList();
        if (list == null || list.isEmpty()) {
            PreferenceStore prefsC = getPreferences();
            prefsC.putInt(countKey, 0);
            return;
        }
        int index = indexOf(list, item);
        if (index == -1) return;
        list.remove(index);
        PreferenceStore prefs = getPreferences();
        Gson gson = GsonHolder.getGson();
        String json = gson.toJson(list);
        prefs.putString(listKey, json);

        PreferenceStore prefsC = getPreferences();
        prefsC.putInt(countKey, list.size());

    }

    /**
     * Compares ids with == and skips null entries; returns -1 when no entry matches. The item
     * argument must be non-null.
     */
    private static int indexOf(List<AdItem> itemList, AdItem item) {
        for (int i = 0; i < itemList.size(); i++) {
            AdItem target = itemList.get(i);
            if (null == target) continue;
            if (target.getId() == item.getId()) return i;
        }
        return -1;
    }



}
