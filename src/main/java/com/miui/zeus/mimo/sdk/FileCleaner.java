package com.miui.zeus.mimo.sdk;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * {@link FileCacheListener} that, on a background thread, touches a file and deletes
 * files of its directory that {@link #shouldEvict} does not accept
 */
public abstract class FileCleaner implements FileCacheListener {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    void touchAndTrim(File file) throws IOException {
        //update the last modification date
        FileUtils.touch(file);
        List<File> files = FileUtils.listSortedFiles(file.getParentFile());
        evictFiles(files);
    }

    private long totalLength(List<File> files) {
        long computedSize = 0;
        for (File file : files) {
            computedSize += file.length();
        }
        return computedSize;
    }

    private void evictFiles(List<File> files) {
        long totalSize = totalLength(files);
        int totalCount = files.size();
        for (File f : files) {
            if (!shouldEvict(f, totalSize, totalCount)) {
                long size = f.length();
                if (f.delete()) {
                    totalCount--;
                    totalSize -= size;

                }
            }
        }
    }

    /**
     * Files for which this returns false are deleted from the cache
     */
    public abstract boolean shouldEvict(File file, long currentSize, int currentFilesAmount);


    @Override
    public void clean(File file) throws IOException {
        executor.submit(new EvictTask(file));
    }


    public class EvictTask implements Callable<Void> {
        private final File target;

        public EvictTask(File target) {
            this.target = target;
        }

        @Override
        public Void call() throws Exception {
            touchAndTrim(target);
            return null;
        }
    }

}
