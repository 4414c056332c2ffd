/*
 * Copies bytes from a source into a cache on a background thread, and readers block until the
 * range they ask for is cached. read() loops: it starts a worker thread if none is alive, waits up
 * to one second on waitLock, then rethrows any failure the worker recorded. transfer() resumes at
 * the current cache length and writes 8 KB chunks under writeLock. After each chunk it wakes the
 * waiting readers. stop() takes the same writeLock to set the flag, interrupt the worker and close
 * the cache, so it never closes the cache in the middle of a write.
 */
package com.miui.zeus.mimo.sdk;

import static mimo.strings.codec.StringDecoder.decode;

import com.xiaomi.ad.videocache.ProxyCacheException;

import java.util.concurrent.atomic.AtomicInteger;

public class CacheWorker {

    /**
     * A single recorded failure is enough for the next checkErrors call to throw.
     */
    private static final int MAX_SOURCE_ERRORS = 1;
    private final Object waitLock = new Object();
    private final Object writeLock = new Object();
    private final ProxySource source;
    private final CacheSource cache;
    /**
     * The worker thread increments this and reader threads read and reset it, so it is atomic.
     */
    private final AtomicInteger errorCount;
    private volatile Thread sourceThread;
    /**
     * Starts at -1 so that the first computed percentage, even 0, counts as a change and is
     * reported.
     */
    private volatile int lastPercent = -1;
    public volatile boolean stopped;

    public CacheWorker(ProxySource source, CacheSource cache) {
        this.source = ProxyUtils.checkNotNull(source);
        this.cache = ProxyUtils.checkNotNull(cache);
        errorCount = new AtomicInteger();
    }
    
    /**
     * Closes the source (input stream) if open.
     */
    private void closeSource() {
        try {
            if (source != null) {
                source.close();
            }
        } catch (Exception e) {
            // Can't do anything in this case
        }
    }

    /**
     * Either an interrupt of the current thread or the stopped flag ends the transfer.
     */
    private boolean shouldStop() {
        if (Thread.currentThread().isInterrupted()) {
            return true;
        }
        if (stopped) {
            return true;
        }
        return false;
    }

    private void reportComplete() {
        lastPercent = 100;
        onProgress(lastPercent);
    }

    /**
     * Transfers data from {@link #source} to the cache.
     */
    private void transfer() {
        // Starting from the cache length lets a restarted worker resume where the last one
        // stopped; seek moves the source to the same position.
        long offset = 0;
        long totalLength = -1;
        try {
            offset = cache.length();
            source.seek(offset);
            totalLength = source.length();
            byte[] buf = new byte[8 * 1024];
            int read;
            while ((read = source.read(buf)) != -1) {
                // Checking for stop and writing inside writeLock keeps this pair atomic with
                // respect to stop(), so no write lands after cache.close().
                synchronized (writeLock) {
                    if (shouldStop()) {
                        return;
                    }
                    cache.write(buf, read);
                }
                offset += read;
                // Waking readers after every chunk lets read() check the cache length again
                // without waiting out the full timeout.
                notifyProgress(offset, totalLength);
            }
            finishCache();
            reportComplete();
        } catch (Throwable e) {
            errorCount.incrementAndGet();
        } finally {
            closeSource();
            // The final notification wakes waiting readers on failure or stop too, so they see the
            // error or the closed state right away.
            notifyProgress(offset, totalLength);
        }
    }

    private synchronized void startWorker() throws ProxyCacheException {
        // A new thread starts only when none exists or the previous one has terminated; the method
        // is synchronized so that two readers cannot both start one.
        boolean workerAvailable = sourceThread != null && sourceThread.getState() != Thread.State.TERMINATED;
        if (!stopped && !cache.isClosed() && !workerAvailable) {
            sourceThread = new Thread(new TransferTask(), decode(new byte[]{}, "") + source);
            sourceThread.start();
        }
    }

    private void finishCache() throws ProxyCacheException {
        synchronized (writeLock) {
            // open() is called only once the cache holds exactly the source length, for example
            // 5000 of 5000 bytes, and runs inside writeLock so stop() cannot close the cache in
            // between.
            if (!shouldStop() && cache.length() == source.length()) {
                cache.open();
            }
        }
    }
    
    /**
     * The one-second timed wait limits how long a reader sleeps if no notification arrives; an
     * interrupt becomes a ProxyCacheException.
     */
    private void waitForSignal() throws ProxyCacheException {
        synchronized (waitLock) {
            try {
                waitLock.wait(1000);
            } catch (InterruptedException e) {
                throw new ProxyCacheException(decode(new byte[]{}, ""), e);
            }
        }
    }
    
    /**
     * Because of writeLock, stop waits for any chunk write in progress to finish.
     */
    public void stop() {
        synchronized (writeLock) {
            try {
                stopped = true;
                if (sourceThread != null)
                    sourceThread.interrupt();
                cache.close();
            } catch (Exception e) {
                // Can't do anything in this case
            }
        }
    }

    private void checkErrors() throws ProxyCacheException {
        int errCnt = errorCount.get();
        if (errCnt >= MAX_SOURCE_ERRORS) {
            // The count is reset before throwing, so a later read starts with a fresh count and
            // can restart the worker.
            errorCount.set(0);
            throw new ProxyCacheException(decode(new byte[]{}, "") + errCnt + decode(new byte[]{}, ""));
        }
    }
    
    public void updateProgress(long offset, long totalLength) {
        boolean available = totalLength >= 0;
        boolean empty = totalLength == 0;
        // Example: offset 2048 of 8192 gives 25. An empty source counts as 100. An unknown length
        // (-1) is not reported, but lastPercent still takes the computed value.
        int percentsAvailable = empty ? 100 : (int) ((float) offset / totalLength * 100);
        boolean percentsChanged = percentsAvailable != lastPercent;
        if (available && percentsChanged) {
            onProgress(percentsAvailable);
        }
        lastPercent = percentsAvailable;
    }

    /**
     * This hook does nothing by default; it is called from both the worker thread and reader
     * threads.
     */
    public void onProgress(int percentsAvailable) {
    }
    
    private void notifyProgress(long offset, long totalLength) {
        updateProgress(offset, totalLength);
        synchronized (waitLock) {
            waitLock.notifyAll();
        }
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
    
    public int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        CodecUtils.assertBuffer(buffer, offset, length);
        // The loop ends once offset + length bytes are cached, or the cache is closed, or the
        // worker is stopped.
        while (!cache.isClosed() && cache.length() < (length + offset) && !stopped) {
            startWorker();
            waitForSignal();
            checkErrors();
        }
        int read = cache.read(buffer, offset, length);
        // A closed cache is reported as 100% once; lastPercent prevents repeat reports.
        if (cache.isClosed() && lastPercent != 100) {
            lastPercent = 100;
            onProgress(100);
        }
        return read;
    }

    /**
     * Runs transfer() on sourceThread; the private constructor means only CacheWorker creates it.
     */
    public class TransferTask implements Runnable {

        private TransferTask() {
        }

        @Override
        public void run() {
            transfer();
        }
        
    }
}
