package com.miui.zeus.mimo.sdk;

import com.xiaomi.ad.videocache.ProxyCacheException;

import mimo_1011.strings.codec.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileCacheSource implements CacheSource {
    private static final String CACHE_SUFFIX = StringDecoder.decode(new byte[]{}, "");
    private static final String TEMP_SUFFIX = StringDecoder.decode(new byte[]{}, "");
    public File cacheFile;
    private final FileCacheListener fileListener;
    private RandomAccessFile randomAccessFile;

    public FileCacheSource(File file) throws ProxyCacheException {
        this(file, new DefaultCacheListener());
    }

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
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(new byte[]{}, ""));
            sb.append(this.cacheFile);
            sb.append(StringDecoder.decode(new byte[]{}, ""));
            throw new ProxyCacheException(sb.toString(), e);
        }
    }

    public FileCacheSource(File file, FileCacheListener fileCacheListener) throws ProxyCacheException {
        try {
            if (fileCacheListener == null) {
                throw new NullPointerException();
            }
            this.fileListener = fileCacheListener;
            FileUtils.ensureDirectory(file.getParentFile());
            boolean exists = file.exists();
            String str;
            this.cacheFile = exists ? file : new File(file.getParentFile(), file.getName() + StringDecoder.decode(new byte[]{}, ""));
            File file2 = this.cacheFile;
            if (exists) {
                str = StringDecoder.decode(new byte[]{}, "");
            } else {
                str = StringDecoder.decode(new byte[]{}, "");
            }
            this.randomAccessFile = new RandomAccessFile(file2, str);
        } catch (IOException e) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(new byte[]{}, ""));
            sb.append(file);
            sb.append(StringDecoder.decode(new byte[]{}, ""));
            throw new ProxyCacheException(sb.toString(), e);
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
    public synchronized void write(byte[] bArr, int i) throws ProxyCacheException {
        try {
            if (!isClosed()) {
                this.randomAccessFile.seek(length());
                this.randomAccessFile.write(bArr, 0, i);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode(new byte[]{}, ""));
                sb.append(this.cacheFile);
                sb.append(StringDecoder.decode(new byte[]{}, ""));
                throw new ProxyCacheException(sb.toString());
            }
        } catch (Exception e) {
            throw new ProxyCacheException(String.format(StringDecoder.decode(new byte[]{}, ""), Integer.valueOf(i), this.randomAccessFile, Integer.valueOf(bArr.length)), e);
        }
    }

    @Override
    public synchronized int read(byte[] bArr, long j, int i) throws ProxyCacheException {
        try {
            this.randomAccessFile.seek(j);
            return this.randomAccessFile.read(bArr, 0, i);
        } catch (Exception e) {
            throw new ProxyCacheException(String.format(StringDecoder.decode(new byte[]{}, ""), Integer.valueOf(i), Long.valueOf(j), Long.valueOf(length()), Integer.valueOf(bArr.length)), e);
        }
    }

    @Override
    public synchronized void close() throws ProxyCacheException {
        try {
            this.randomAccessFile.close();
            this.fileListener.clean(this.cacheFile);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(new byte[]{}, ""));
            sb.append(this.cacheFile);
            throw new ProxyCacheException(sb.toString(), e);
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
            String substring = this.cacheFile.getName().endsWith(CACHE_SUFFIX) ? this.cacheFile.getName().substring(0, this.cacheFile.getName().length() - 6) : this.cacheFile.getName().substring(0, this.cacheFile.getName().length() - 9);
            File file = new File(this.cacheFile.getParentFile(), substring);
            if (!this.cacheFile.renameTo(file)) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode(new byte[]{}, ""));
                sb.append(this.cacheFile);
                sb.append(StringDecoder.decode(new byte[]{}, ""));
                sb.append(file);
                sb.append(StringDecoder.decode(new byte[]{}, ""));
                throw new ProxyCacheException(sb.toString());
            }
            this.cacheFile = file;
            try {
                this.randomAccessFile = new RandomAccessFile(this.cacheFile, StringDecoder.decode(new byte[]{}, ""));
                this.fileListener.clean(this.cacheFile);
            } catch (Exception e) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(StringDecoder.decode(new byte[]{}, ""));
                sb2.append(this.cacheFile);
                sb2.append(StringDecoder.decode(new byte[]{}, ""));
                throw new ProxyCacheException(sb2.toString(), e);
            }
        }
    }

    public File getFile() {
        return this.cacheFile;
    }

    private boolean isCacheFile(File file) {
        return file.getName().endsWith(TEMP_SUFFIX) || file.getName().endsWith(CACHE_SUFFIX);
    }
}
