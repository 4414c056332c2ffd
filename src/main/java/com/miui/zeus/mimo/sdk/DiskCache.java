/*
 * Wraps a DiskLruCache as a KeyValueStore whose entries are addressed by a hash of the caller's
 * key. Writing takes two steps: getPath opens an editor and parks it in pendingEdits under the raw
 * key, then getBoolean removes it and commits or aborts it. getToken reads an entry's stored
 * string, while getString and getFilePath map a key to its file name and full path.
 */
package com.miui.zeus.mimo.sdk;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import mimo_1011.strings.codec.StringDecoder;

public class DiskCache implements KeyValueStore {

    public static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private DiskLruCache diskLruCache;
    /**
     * cache dir
     */
    private String cacheDir;
    /**
     * Keyed by the raw key, not its hash; holds editors between getPath and the matching
     * getBoolean.
     */
    private ConcurrentHashMap<String, DiskLruCache.Editor> pendingEdits = new ConcurrentHashMap<>();

    private DiskCache() {
    }

    /**
     * 创建DiskCache对象
     *
     * @param cacheDirs cache dir
     * @param capacity  缓存最大容量
     * @return diskCache，创建失败时返回 null
     */
    public static DiskCache open(String cacheDirs, long capacity) {
        // Any exception while opening yields null instead of propagating.
        try {
            DiskCache diskCache = new DiskCache();
            diskCache.cacheDir = cacheDirs;
            diskCache.diskLruCache = DiskLruCache.open(new File(cacheDirs), 1, 1, capacity);
            return diskCache;
        } catch (Exception e) {
            return null;
        }
    }

    private String hashKey(String key) {
        return HashUtils.hashString(key);
    }

    @Override
    public String getPath(String key) {
        try {
            if (diskLruCache == null) {
                return null;
            }
            String h = hashKey(key);
            DiskLruCache.Editor edit = diskLruCache.edit(h);
            // putIfAbsent lets only the first getPath for a key return a value while its editor is
            // pending; a later call before getBoolean returns null.
            if (edit != null && null == pendingEdits.putIfAbsent(key, edit)) {
                return edit.getString(0);
            }
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
        }
        return null;
    }

    @Override
    public String getToken(String key) {
        String str = null;
        try {
            if (diskLruCache == null) {
                return null;
            }
            String h = hashKey(key);
            final DiskLruCache.Snapshot snapshot = diskLruCache.get(h);
            if (null != snapshot) {
                str = snapshot.getString(0);
                // The snapshot is closed right after its value at index 0 is read, before the
                // flush.
                snapshot.close();
                diskLruCache.flush();
            }
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
        }
        return str;
    }

    /**
     * @param key item key
     * @return 完整的文件路径
     */
    public String getFilePath(String key) {
        return cacheDir + getString(key);
    }

    @Override
    public boolean getBoolean(String key, boolean filter) {
        // Returns true when no editor was pending for the key, and false when the cache is missing
        // or commit, abort or flush throws.
        boolean status = true;
        DiskLruCache.Editor edit = pendingEdits.get(key);
        pendingEdits.remove(key);
        if (edit != null) {
            try {
                if (filter) {
                    edit.commit();
                } else {
                    edit.abort();
                }
                if (diskLruCache == null) {
                    return false;
                }
                diskLruCache.flush();
            } catch (Exception e) {
                Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
                status = false;
            }
        }
        return status;
    }

    @Override
    public String getString(String key) {
        // The name is the hashed key plus a fixed suffix; getFilePath appends it directly to
        // cacheDir without adding a separator.
        String filePath = hashKey(key) + StringDecoder.decode(new byte[]{}, "");
        return filePath;
    }
}
