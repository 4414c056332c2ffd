package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import stringcrypt.runtime.core.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件工具类
 */
public final class FileUtils2 {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final int BUFFER_SIZE = 1024;

    private FileUtils2() {
    }

    public static boolean writeString(String content, File file) {
        String fullContent;
        if (content == null) {
            return false;
        }
        fullContent = content + "\n";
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
            for (bytesRead = inputStream.read(buffer); bytesRead > 0; bytesRead =
                    inputStream.read(buffer)) {
                content.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""));
        } finally {
            StreamUtils.closeQuietly((Closeable) inputStream);
        }
        return content.toString();
    }

    public static void makeReadable(File file) {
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
        if (inputStream == null) {
            return false;
        }
        File targetFile = new File(dir, targetName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[2048];
            for (int len = inputStream.read(buffer); len != -1; len = inputStream.read(buffer)) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (Exception e) {
            return false;
        } finally {
            StreamUtils.closeQuietly((Closeable) inputStream);
            StreamUtils.closeQuietly((Closeable) outputStream);
        }
        return targetFile.exists() && targetFile.isFile();
    }
}
