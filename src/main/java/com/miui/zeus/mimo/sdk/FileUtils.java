package com.miui.zeus.mimo.sdk;

import stringcrypt.runtime.core.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Utils class for file operations.
 */
public class FileUtils {

    @SuppressWarnings("unchecked")
    public static List<File> listSortedFiles(File directory) {
        List<File> result;
        File[] files = directory.listFiles();
        if (files != null) {
            result = Arrays.asList(files);
            Collections.sort(result, new ModifiedTimeComparator());
        } else {
            result = new LinkedList<>();
        }
        return result;
    }

    public static void ensureDirectory(File directory) throws IOException {
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                throw new IOException(StringDecoder.decode(new byte[]{}, "") + directory
                        + StringDecoder.decode(new byte[]{}, ""));
            }
        } else {
            if (!directory.mkdirs()) {
                Object[] objArr = new Object[1];
                objArr[0] = directory.getAbsolutePath();
                throw new IOException(String.format(StringDecoder.decode(new byte[]{}, ""), objArr));
            }
        }
    }

    /**
     * Re-save last byte of file.
     * This is necessary for File's last modified time updating.
     */
    public static void rewriteLastByte(File file) throws IOException {
        long length = file.length();
        if (length == 0) {
            recreateFile(file);
        } else {
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, ""));
            randomAccessFile.seek(length - 1);
            byte lastByte = randomAccessFile.readByte();
            randomAccessFile.seek(length - 1);
            randomAccessFile.write(lastByte);
            randomAccessFile.close();
        }
    }

    private static void recreateFile(File file) throws IOException {
        if (!file.delete() || !file.createNewFile()) {
            throw new IOException(StringDecoder.decode(new byte[]{}, "") + file);
        }
    }

    public static void touch(File file) throws IOException {
        if (file.exists() && !file.setLastModified(System.currentTimeMillis())) {
            rewriteLastByte(file);
        }
    }

    public static final class ModifiedTimeComparator implements Comparator {

        private ModifiedTimeComparator() {
        }

        public int compareByModified(File file, File another) {
            return compareLong(file.lastModified(), another.lastModified());
        }

        private int compareLong(long first, long second) {
            return first < second ? -1 : (first == second ? 0 : 1);
        }

        @Override
        public int compare(Object obj, Object obj2) {
            return compareByModified((File) obj, (File) obj2);
        }
    }
}
