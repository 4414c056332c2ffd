/*
 * Stores cached media bytes in a random-access file and treats the file's name as its state. Any
 * name that ends in one of two suffixes counts as open, and any other name counts as closed.
 * Writes always append at the current end, and reads go to any given offset. All of them share one
 * file handle and one File field under the instance lock. open() closes the handle, renames the
 * file to its name without the suffix and reopens it. After that, isClosed() reports true, so
 * later writes are refused.
 */
package com.miui.zeus.mimo.sdk;

import com.xiaomi.ad.videocache.ProxyCacheException;

import mimo_1011.strings.codec.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileCacheSource implements CacheSource {
    private static final String CACHE_SUFFIX = StringDecoder.decode(new byte[]{}, "");
    private static final String TEMP_SUFFIX = StringDecoder.decode(new byte[]{}, "");
    /**
     * Public and mutable: open() replaces it with the renamed file.
     */
    public File cacheFile;
    private final FileCacheListener fileListener;
    /**
     * Replaced by open() after the rename, so the handle always follows cacheFile.
     */
    private RandomAccessFile randomAccessFile;

    /**
     * Uses a default listener, which is then notified on close and after open.
     */
    public FileCacheSource(File file) throws ProxyCacheException {
        this(file, new DefaultCacheListener());
    }

    /**
     * When nothing exists at the path and it ends with the suffix, the last six characters are cut
     * off. A 20-character path becomes its first 14 characters, and that file is opened instead.
     */
    public FileCacheSource(String str) throws ProxyCacheException {
        try {
            this.fileListener = new DefaultCacheListener();
            this.cacheFile = new File(str);
            if (!this.cacheFile.exists() && str.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
                String substring = str.substring(0, str.length() - 6);
                this.cacheFile = new File(substring);
            }
            this.randomAccessFile = new RandomAccessFile(this.cacheFile, StringDecoder.decode(new byte[]{}, ""));
        } catch (Exception e) {
            throw new ProxyCacheException(StringDecoder.decode(new byte[]{}, "") + this.cacheFile + StringDecoder.decode(new byte[]{}, ""), e);
        }
    }

    /**
     * A null listener throws NullPointerException, which escapes unwrapped because the catch takes
     * only IOException.
     */
    public FileCacheSource(File file, FileCacheListener fileCacheListener) throws ProxyCacheException {
        try {
            if (fileCacheListener == null) {
                throw new NullPointerException();
            }
            this.fileListener = fileCacheListener;
            // Makes sure the parent directory exists before a new file is created in it.
            FileUtils.ensureDirectory(file.getParentFile());
            boolean exists = file.exists();
            String mode;
            // An existing file is used as is. Otherwise a new file is named the given name plus a
            // suffix in the same directory, so it reads as open.
            this.cacheFile = exists ? file : new File(file.getParentFile(), file.getName() + StringDecoder.decode(new byte[]{}, ""));
            if (exists) {
                mode = StringDecoder.decode(new byte[]{}, "");
            } else {
                mode = StringDecoder.decode(new byte[]{}, "");
            }
            this.randomAccessFile = new RandomAccessFile(cacheFile, mode);
        } catch (IOException e) {
            throw new ProxyCacheException(StringDecoder.decode(new byte[]{}, "") + file + StringDecoder.decode(new byte[]{}, ""), e);
        }
    }

    @Override
    public synchronized long length() throws ProxyCacheException {
        try {
            return this.randomAccessFile.length();
        } catch (Exception e) {
            return 0L;
        }
    }

    @Override
    public synchronized void write(byte[] data, int length) throws ProxyCacheException {
        try {
            if (!isClosed()) {
                this.randomAccessFile.seek(length());
                this.randomAccessFile.write(data, 0, length);
            } else {
                throw new ProxyCacheException(StringDecoder.decode(new byte[]{}, "") + this.cacheFile + StringDecoder.decode(new byte[]{}, ""));
            }
        } catch (Exception e) {
            throw new ProxyCacheException(String.format(StringDecoder.decode(new byte[]{}, ""), length, this.randomAccessFile, data.length), e);
        }
    }

    @Override
    public synchronized int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        try {
            this.randomAccessFile.seek(offset);
            return this.randomAccessFile.read(buffer, 0, length);
        } catch (Exception e) {
            throw new ProxyCacheException(String.format(StringDecoder.decode(new byte[]{}, ""), length, offset, length(), buffer.length), e);
        }
    }

    @Override
    public synchronized void close() throws ProxyCacheException {
        try {
            this.randomAccessFile.close();
            this.fileListener.clean(this.cacheFile);
        } catch (Exception e) {
            throw new ProxyCacheException(StringDecoder.decode(new byte[]{}, "") + this.cacheFile, e);
        }
    }

    @Override
    public synchronized boolean isClosed() {
        return !isCacheFile(this.cacheFile);
    }

    @Override
    public synchronized void open() throws ProxyCacheException {
        if (!isClosed()) {
            close();
            // Strips 6 characters for the cache suffix and 9 otherwise. For example, a
            // 20-character name ending in the cache suffix becomes its first 14 characters.
            String substring = this.cacheFile.getName().endsWith(CACHE_SUFFIX) ? this.cacheFile.getName().substring(0, this.cacheFile.getName().length() - 6) : this.cacheFile.getName().substring(0, this.cacheFile.getName().length() - 9);
            File file = new File(this.cacheFile.getParentFile(), substring);
            // If the rename fails, the handle stays closed and cacheFile keeps its suffixed name.
            if (!this.cacheFile.renameTo(file)) {
                throw new ProxyCacheException(StringDecoder.decode(new byte[]{}, "") + this.cacheFile + StringDecoder.decode(new byte[]{}, "") + file + StringDecoder.decode(new byte[]{}, ""));
            }
            this.cacheFile = file;
            try {
                this.randomAccessFile = new RandomAccessFile(this.cacheFile, StringDecoder.decode(new byte[]{}, ""));
                this.fileListener.clean(this.cacheFile);
            } catch (Exception e) {
                throw new ProxyCacheException(StringDecoder.decode(new byte[]{}, "") + this.cacheFile + StringDecoder.decode(new byte[]{}, ""), e);
            }
        }
    }

    public File getFile() {
        return this.cacheFile;
    }

    /**
     * True when the name ends with either suffix.
     */
    private boolean isCacheFile(File file) {
        return file.getName().endsWith(TEMP_SUFFIX) || file.getName().endsWith(CACHE_SUFFIX);
    }
}
