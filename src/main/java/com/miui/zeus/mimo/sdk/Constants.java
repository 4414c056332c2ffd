/*
 * Holds shared int values for list positions, an offset, a not-valid marker, a timeout and a
 * default, plus string keys whose values come from StringDecoder.decode calls when the class is
 * initialized.
 */
package com.miui.zeus.mimo.sdk;

import stringcrypt.runtime.core.StringDecoder;

/**
 * 常量类
 */
public class Constants {
    /**
     * INDEX_FIRST to INDEX_THIRD are the zero-based positions 0, 1 and 2.
     */
    public static final int INDEX_FIRST = 0;
    public static final int INDEX_SECOND = 1;
    public static final int INDEX_THIRD = 2;
    public static final int DEFAULT_OFFSET = 0;
    /**
     * The not-valid marker is -1, so it stays distinct from DEFAULT_VALUE and DEFAULT_OFFSET,
     * which are both 0.
     */
    public static final int INVALID_VALUE = -1;
    /**
     * The name gives the unit as seconds, so 30 here equals 30,000 milliseconds where an API
     * expects milliseconds.
     */
    public static final int TIMEOUT_SECONDS = 30;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Each KEY_ string below is the result of a StringDecoder.decode call run once during class
     * initialization, and its text is not written as a literal, so other code should refer to
     * these constants rather than repeat their text.
     */
    public static final String KEY_SETTINGS = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_ACCOUNT = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_TOKEN = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_DEVICE = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_REGION = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_LANGUAGE = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_VERSION = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_SESSION = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_USER = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_CHANNEL = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_PACKAGE = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_SCOPE = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_TOPIC = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_ORDER = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_LABEL = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_STYLE = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_LEVEL = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_SLOT = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_BUCKET = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_GROUP = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_TAG = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_PATH = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_ENDPOINT = StringDecoder.decode(new byte[]{}, "");
}
