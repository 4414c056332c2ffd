/*
 * Static helpers that turn strings, byte arrays and files into message digests, plus a 32-bit
 * murmur hash. Digests come out three ways: hex through bytesToHex and the HEX_CHARS table,
 * String.format over an unsigned BigInteger, or URL-safe unpadded Base64. hashFile and digestFile
 * both stream through digestFileWith, which logs and returns null on failure, while hashString
 * hands its bytes to hashBytes. The class holds no mutable state, and each call gets its own
 * MessageDigest.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;
import android.util.Base64;

import mimo_1011.text.codec.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    public static final int CODE_VERSION = 131;
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Sixteen entries, one for each nibble value from 0 to 15, indexed by byteToHex; shrinking the
     * table would make byteToHex overrun it.
     */
    private static final String[] HEX_CHARS = {StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")};

    /**
     * Private so the class is used only through its static methods.
     */
    private HashUtils() {
    }

    public final static String digestString(String value) {
        String result = null;

        // Null or empty input skips hashing entirely, so the method returns null rather than a
        // digest of no bytes.
        if (!TextUtils.isEmpty(value)) {
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            // messageDigest stays null when the algorithm lookup fails, which also leaves result
            // null.
            if (null != messageDigest) {
                messageDigest.update(value.getBytes());
                result = bytesToHex(messageDigest.digest());
            }
        }

        return result;
    }

    /**
     * 生成字节数组的摘要hex串，失败时返回空串
     */
    public static String hashBytes(byte[] file) {
        String retval;
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            md.update(file);
            // Signum 1 reads the digest as an unsigned magnitude, so a first byte of 0x80 or more
            // does not produce a negative number.
            BigInteger bi = new BigInteger(1, md.digest());
            retval = String.format(StringDecoder.decode(new byte[]{}, ""), bi);
        } catch (Exception e) {
            // Any failure yields an empty string, which toLowerCase leaves unchanged.
            retval = "";
        }
        return retval.toLowerCase();
    }

    public final static String hashFile(File toBeHashed) {
        return digestFileWith(toBeHashed, StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * 获取文件的摘要hex串，文件不存在或读取失败时返回null
     */
    public static String hashFileHex(File file) {
        // A missing file returns null before any stream is opened, so the finally block closes
        // either a real stream or null.
        if (!FileUtils.isExistingFile(file)) {
            return null;
        }
        InputStream fin = null;
        try {
            fin = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            int numRead = 0;
            // read returns -1 only at end of stream; a 0-byte read keeps the loop going and adds
            // nothing to the digest.
            while ((numRead = fin.read(buffer)) >= 0) {
                digest.update(buffer, 0, numRead);
            }
            BigInteger bi = new BigInteger(1, digest.digest());
            return String.format(StringDecoder.decode(new byte[]{}, ""), bi);
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            return null;
        } finally {
            StreamUtils.closeQuietly(fin);
        }
    }

    /**
     * 生成字符串的摘要hex串，null按空串处理
     */
    public static String hashString(String str) {
        // Mapping null to empty makes null and an empty string hash identically.
        if (str == null)
            str = "";
        return hashBytes(str.getBytes());
    }

    public static String hashStringBase64(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            // A null str throws inside the try, so it is caught like any other failure and the
            // method returns null.
            digest.update(str.getBytes(StringDecoder.decode(new byte[]{}, "")));
            // URL_SAFE uses - and _ in place of + and /, and NO_PADDING drops trailing = signs, so
            // the text can sit in a URL or file name.
            return Base64.encodeToString(digest.digest(), Base64.NO_PADDING | Base64.URL_SAFE);
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            return null;
        }
    }

    private static String bytesToHex(byte[] bytes) {
        // Appends the byteToHex output for each byte in array order.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    private static String byteToHex(byte b) {
        int i = b;

        // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255; for example -1 becomes
        // 255, giving d1 = 15 and d2 = 15.
        if (i < 0) {
            i += 256;
        }

        int d1 = i / 16;
        int d2 = i % 16;

        return HEX_CHARS[d1] + HEX_CHARS[d2];
    }

    private final static String digestFileWith(File file, String algorithm) {
        FileInputStream is = null;
        // Opened outside the main try, so a missing file returns null directly, before the buffer
        // or digest exist.
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            return null;
        }

        byte[] buffer = new byte[1024];

        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance(algorithm);

            int numRead = 0;
            // Stops on -1 at end of stream, and also on a 0-byte read.
            while ((numRead = is.read(buffer)) > 0) {
                digest.update(buffer, 0, numRead);
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            return null;
        } catch (IOException e) {
            Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            return null;
        } finally {
            StreamUtils.closeQuietly(is);
        }
        // digest is non-null here because every path that fails to create it returns from a catch
        // block.
        return bytesToHex(digest.digest());
    }

    /**
     * Like hashFile, goes through digestFileWith, so it returns null on a missing file, unknown
     * algorithm or read error.
     */
    public final static String digestFile(File file) {
        return digestFileWith(file, StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * murmur hash 32 bit 算法，结果只保留非负值
     */
    public static int murmurHash32(byte[] key, int len, int seed) {
        int c1 = 0xcc9e2d51;
        int c2 = 0x1b873593;

        int rotl32_15 = 15;
        int rotl32_13 = 13;

        int hash = seed;

        // For len = 7, remainingBytes is 3 and numberOfBlocks is 4: one 4-byte block, then a
        // 3-byte tail. key must hold at least len bytes.
        int remainingBytes = len & 3; // len % 4
        int numberOfBlocks = len - remainingBytes;

        int k1 = 0;
        int k2 = 0;

        for (int i = 0; i < numberOfBlocks; i = i + 4) {
            // Assembles four bytes little-endian, masking each with 0xFF so sign extension does
            // not spill into the higher bits.
            k1 = ((((int) key[i]) & 0xFF)) | ((((int) key[i + 1]) & 0xFF) << 8) | ((((int) key[i + 2] & 0xFF)) << 16) | ((((int) key[i + 3] & 0xFF)) << 24);
            k1 = k1 * c1;

            // Rotate left by 15 written as two shifts; >>> keeps the vacated high bits zero.
            k1 = (k1 << rotl32_15) | (k1 >>> (32 - rotl32_15));
            k1 *= c2;

            hash = hash ^ k1;

            hash = (hash << rotl32_13) | (hash >>> (32 - rotl32_13));
            hash = hash * 5 + 0xe6546b64;
        }

        // Cases fall through on purpose: a 3-byte tail also mixes bytes 1 and 0, while a tail of
        // zero matches no case and is skipped.
        switch (remainingBytes) {
        case 3:
            k2 ^= (((int) key[numberOfBlocks + 2]) & 0xFF) << 16;
        case 2:
            k2 ^= (((int) key[numberOfBlocks + 1]) & 0xFF) << 8;
        case 1:
            k2 ^= (((int) key[numberOfBlocks]) & 0xFF);

            k2 *= c1;
            k2 = (k2 << rotl32_15) | (k2 >>> (32 - rotl32_15));
            k2 *= c2;

            hash ^= k2;
        }
        // Mixing in len makes keys that differ only by trailing zero bytes hash differently, since
        // a zero tail byte leaves k2 at zero.
        hash = hash ^ len;

        // Final mixing folds high bits into low bits through alternating shifts and multiplies
        // before the sign is masked.
        hash ^= hash >>> 16;
        hash *= 0x85ebca6b;
        hash ^= hash >>> 13;
        hash *= 0xc2b2ae35;
        hash ^= hash >>> 16;
        // For example 0x80000001 becomes 1, so hashes differing only in the sign bit end up equal.
        hash = hash & Integer.MAX_VALUE; //去除负数，保留正数
        return hash;
    }

}
