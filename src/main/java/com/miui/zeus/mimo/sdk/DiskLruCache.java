/*
 * Keeps an access-ordered map from key to the summed length of the entry's value files, plus a
 * running total; open rebuilds both from the key.0 files on disk, and each commit re-measures the
 * entry and trims. Edits are exclusive per key: edit hands out one Editor until it commits or
 * aborts, and an abort, or a commit with no key.0 file, deletes the entry's files.
 */
package com.miui.zeus.mimo.sdk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An LRU of entry files in one folder. An entry's value {@code i} is the file {@code key.i}; an editor hands out
 * the paths to write, a snapshot the paths to read. Past the size limit the least recently used entries go.
 */
public final class DiskLruCache {
    private final File directory;
    private final int valueCount;
    private final long maxSize;
    /**
     * Access-ordered (third argument true), so get and put move a key to the end and iteration
     * starts at the least recently used key; trimToSize relies on that order.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Keys with an open Editor.
     */
    private final List<String> editing = new ArrayList<>();
    /**
     * Sum of the lengths held in entries, in bytes.
     */
    private long size;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        FileUtils.ensureDirectory(directory);
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        // Entries already in the folder are taken up, the oldest first.
        for (File file : FileUtils.listSortedFiles(directory)) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // Only a file whose suffix is exactly 0 marks an entry, so a key with only key.1 is
            // skipped; clip.mp4.0 gives the key clip.mp4, since the split is at the last dot.
            if (file.isFile() && dot >= 0 && name.substring(dot + 1).equals("0")) {
                cache.entries.put(name.substring(0, dot), cache.entryLength(name.substring(0, dot)));
            }
        }
        for (long length : cache.entries.values()) {
            cache.size += length;
        }
        // A folder already over maxSize loses its oldest entries here, before the cache is
        // returned.
        cache.trimToSize();
        return cache;
    }

    private File getFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    /**
     * A missing value file has length 0, so an entry with only a 500-byte key.0 measures 500.
     */
    private long entryLength(String key) {
        long length = 0;
        for (int i = 0; i < valueCount; i++) {
            length += getFile(key, i).length();
        }
        return length;
    }

    // Null while the entry is being edited.
    public synchronized Editor edit(String key) {
        if (editing.contains(key)) {
            return null;
        }
        editing.add(key);
        return new Editor(key);
    }

    // Null when the entry isn't in the cache.
    public synchronized Snapshot get(String key) {
        // The lookup also marks the key as recently used.
        return entries.get(key) == null ? null : new Snapshot(key);
    }

    public synchronized void flush() {
        trimToSize();
    }

    private void deleteFiles(String key) {
        for (int i = 0; i < valueCount; i++) {
            getFile(key, i).delete();
        }
    }

    /**
     * Runs for both commit and abort, and the old length comes out first so a re-edited key isn't
     * counted twice. Example: the key held 300 bytes with size 1000; committing 450 bytes gives
     * 1150, then trimming.
     */
    private synchronized void completeEdit(String key, boolean success) {
        editing.remove(key);
        Long old = entries.remove(key);
        if (old != null) {
            size -= old;
        }
        if (success && getFile(key, 0).exists()) {
            long length = entryLength(key);
            entries.put(key, length);
            size += length;
            // The new entry sits at the end, so it is deleted only when older entries can't bring
            // size under maxSize, as with one entry larger than maxSize.
            trimToSize();
        } else {
            // On abort, or a commit with no key.0, every value file goes and the key stays out of
            // the map.
            deleteFiles(key);
        }
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> iterator = entries.entrySet().iterator();
        // With maxSize 1000 and entries of 400, 500 and 300 bytes, oldest first, size 1200 drops
        // to 800 once the 400-byte entry is deleted.
        while (size > maxSize && iterator.hasNext()) {
            Map.Entry<String, Long> eldest = iterator.next();
            deleteFiles(eldest.getKey());
            size -= eldest.getValue();
            iterator.remove();
        }
    }

    /**
     * Hands out paths only; the caller writes the files before committing. Only the first commit
     * or abort counts; later calls do nothing.
     */
    public final class Editor {
        private final String key;
        private boolean done;

        private Editor(String key) {
            this.key = key;
        }

        public String getString(int index) {
            return getFile(key, index).getAbsolutePath();
        }

        public void commit() {
            complete(true);
        }

        public void abort() {
            complete(false);
        }

        private void complete(boolean success) {
            if (!done) {
                done = true;
                completeEdit(key, success);
            }
        }
    }

    /**
     * Holds only the key, so a later trim or edit can delete the files it names while it is held;
     * close does nothing.
     */
    public final class Snapshot {
        private final String key;

        private Snapshot(String key) {
            this.key = key;
        }

        public String getString(int index) {
            return getFile(key, index).getAbsolutePath();
        }

        public void close() {
        }
    }
}
