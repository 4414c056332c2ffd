/*
 * Static helpers for cache files and plain file I/O: listing a directory oldest first by
 * modification time, creating directories, touching files so their modification time advances,
 * reading and writing whole files, and deleting, moving and copying paths. Most methods report
 * failure by returning false or null and log through Logger, while ensureDirectory, touch and
 * rewriteLastByte throw IOException. touch falls back to rewriteLastByte, which recreates an empty
 * file, so that listSortedFiles afterwards sees the touched file as the newest.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import stringcrypt.runtime.core.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final int BUFFER_SIZE = 1024;

    private FileUtils() {
    }

    public static List<File> listSortedFiles(File directory) {
        List<File> result;
        // listFiles returns null when the path is not a directory or an I/O error occurs; that
        // case yields an empty LinkedList.
        File[] files = directory.listFiles();
        if (files != null) {
            // Arrays.asList gives a fixed-size list, so callers can read or sort it but not add or
            // remove entries, unlike the empty LinkedList branch.
            result = Arrays.asList(files);
            Collections.sort(result, new ModifiedTimeComparator());
        } else {
            result = new LinkedList<>();
        }
        return result;
    }

    public static void ensureDirectory(File directory) throws IOException {
        // An existing directory is accepted as is; an existing non-directory at the path is an
        // error.
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                throw new IOException(StringDecoder.decode(new byte[]{}, "") + directory
                        + StringDecoder.decode(new byte[]{}, ""));
            }
        } else {
            // mkdirs also creates missing parent directories and returns false when the directory
            // could not be made.
            if (!directory.mkdirs()) {
                throw new IOException(String.format(StringDecoder.decode(new byte[]{}, ""), directory.getAbsolutePath()));
            }
        }
    }

    /**
     * Re-save last byte of file.
     * This is necessary for File's last modified time updating.
     */
    public static void rewriteLastByte(File file) throws IOException {
        long length = file.length();
        // A zero-length file has no last byte to rewrite, so it is deleted and created again to
        // get a new modification time.
        if (length == 0) {
            recreateFile(file);
        } else {
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, ""));
            // Reads the byte at length - 1 and writes the same value back at that offset, e.g.
            // offset 9 for a 10-byte file, so the content stays the same while the write updates
            // the modification time.
            randomAccessFile.seek(length - 1);
            byte lastByte = randomAccessFile.readByte();
            randomAccessFile.seek(length - 1);
            randomAccessFile.write(lastByte);
            randomAccessFile.close();
        }
    }

    private static void recreateFile(File file) throws IOException {
        // Fails if either step returns false; between the delete and the create the file is
        // briefly absent.
        if (!file.delete() || !file.createNewFile()) {
            throw new IOException(StringDecoder.decode(new byte[]{}, "") + file);
        }
    }

    public static void touch(File file) throws IOException {
        // A missing file is left alone; the byte rewrite runs only when setLastModified returns
        // false.
        if (file.exists() && !file.setLastModified(System.currentTimeMillis())) {
            rewriteLastByte(file);
        }
    }

    public static boolean writeString(String content, File file) {
        String fullContent;
        if (content == null) {
            return false;
        }
        // A line break is appended, so a written file ends with one; null content writes nothing
        // and returns false.
        fullContent = content + "\n";
        // getBytes uses the platform default charset.
        return writeBytes(fullContent.getBytes(), file);
    }

    public static boolean fileExists(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            return new File(filePath).exists();
        }
        return false;
    }

    public static boolean isExistingFile(File file) {
        if (file != null && file.exists()) {
            return true;
        }
        return false;
    }

    // 获取文件内容
    public static String readString(File file) {
        FileInputStream inputStream = null;
        int bytesRead;
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            // Collects the file in 1024-byte chunks until read returns a non-positive count.
            for (bytesRead = inputStream.read(buffer); bytesRead > 0; bytesRead =
                    inputStream.read(buffer)) {
                content.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""));
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        return content.toString();
    }

    public static void makeReadable(File file) {
        // The second argument false grants read permission to all users, not only the owner.
        file.setReadable(true, false);
    }

    public static void makeReadableExecutable(File file) {
        file.setReadable(true, false);
        file.setExecutable(true, false);
    }

    public static boolean writeBytes(byte[] content, File file) {
        FileOutputStream outputStream = null;
        if (content == null) {
            return false;
        }
        try {
            // FileOutputStream truncates existing content; on a failed write the partial file is
            // deleted so no truncated copy remains.
            outputStream = new FileOutputStream(file);
            outputStream.write(content);
            outputStream.flush();
            return true;
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            if (file.exists()) {
                file.delete();
            }
            return false;
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    public static String getFileName(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Returns the text after the last separator, e.g. a/b/c.mp4 gives c.mp4; a path with
            // no separator, or a null or empty path, gives null.
            int index = path.lastIndexOf(File.separator);
            if (index >= 0) {
                return path.substring(index + 1);
            }
        }
        return null;
    }

    public static void deleteRecursively(File target) {
        if (target == null) {
            return;
        }
        // Children go first because File.delete fails on a non-empty directory; delete results are
        // ignored, so failures pass silently.
        if (target.isDirectory()) {
            File[] files = target.listFiles();
            if (files != null) {
                for (File item : files) {
                    deleteRecursively(item);
                }
            }
        }
        target.delete();
    }

    public static void deletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        deleteRecursively(new File(path));
    }

    public static void clearDirectory(File directory) {
        if (directory == null) {
            return;
        }
        File[] files = directory.listFiles();
        if (files != null) {
            for (File item : files) {
                // Nested directories are emptied before their own delete; the directory passed in
                // is kept and only its contents are removed.
                if (item.isDirectory()) {
                    clearDirectory(item);
                }
                item.delete();
            }
        }
    }

    public static boolean moveFile(String sourcePath, String targetPath) {
        if (!TextUtils.isEmpty(sourcePath) && !TextUtils.isEmpty(targetPath)) {
            return renameFile(new File(sourcePath), new File(targetPath));
        }
        return false;
    }

    private static boolean renameFile(File source, File target) {
        try {
            // renameTo reports most failures by returning false; the catch covers exceptions such
            // as a SecurityException.
            return source.renameTo(target);
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            return false;
        }
    }

    public static boolean copyFile(String sourcePath, String targetDir,
            String targetName) {
        if (TextUtils.isEmpty(sourcePath)) {
            return false;
        }
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            return false;
        }
        File dir = new File(targetDir);
        if (!dir.exists()) {
            // The mkdirs result is not checked; the existence and type test below decides.
            dir.mkdirs();
        }
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(sourcePath);
        } catch (Exception ignored) {
        }
        // A failed open leaves inputStream null and ends the copy with false.
        if (inputStream == null) {
            return false;
        }
        File targetFile = new File(dir, targetName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[2048];
            // Copies in 2048-byte blocks until read returns -1; an existing target file is
            // overwritten.
            for (int len = inputStream.read(buffer); len != -1; len = inputStream.read(buffer)) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (Exception e) {
            return false;
        } finally {
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
        }
        // Success means the target exists as a regular file afterwards; sizes are not compared.
        return targetFile.exists() && targetFile.isFile();
    }

    /**
     * Orders files by ascending lastModified, so listSortedFiles puts the least recently touched
     * files first.
     */
    public static final class ModifiedTimeComparator implements Comparator<File> {

        private ModifiedTimeComparator() {
        }

        public int compareByModified(File file, File another) {
            return compareLong(file.lastModified(), another.lastModified());
        }

        private int compareLong(long first, long second) {
            // An explicit comparison avoids the overflow that subtracting two longs and casting
            // the result to int could cause.
            return first < second ? -1 : (first == second ? 0 : 1);
        }

        @Override
        public int compare(File file, File another) {
            return compareByModified(file, another);
        }
    }
}
