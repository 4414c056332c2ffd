package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import mimo_1011.util.text.StringDecoder;

public class Logger {
    private static final int LEVEL_DEBUG = 3;
    private static final int LEVEL_ERROR = 0;
    private static final int MAX_CHUNK_LENGTH = 3000;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_VERBOSE = 4;
    private static final int LEVEL_WARN = 1;
    private static int logLevel = 1;
    private static final String TAG_PREFIX = StringDecoder.decode(new byte[]{}, "");
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    public static void setLogEnabled(boolean z) {
        if (z) {
            logLevel = 1000;
        } else {
            logLevel = 1;
        }
    }

    public static void warn(String msg, String str, Throwable th) {
        if (logLevel >= 1) {
            Log.w(withTagPrefix(msg), formatMessage(str, th));
        }
    }

    public static void error(String str, String msg) {
        if (logLevel >= 0) {
            logChunked(withTagPrefix(str), msg, 0);
        }
    }

    public static void info(String str, String msg, Throwable th) {
        if (logLevel >= 2) {
            Log.i(withTagPrefix(str), formatMessage(msg, th));
        }
    }

    public static void info(String str, String msg) {
        if (logLevel >= 2) {
            logChunked(withTagPrefix(str), msg, 2);
        }
    }

    public static void warn(String str, String msg) {
        if (logLevel >= 1) {
            logChunked(withTagPrefix(str), msg, 1);
        }
    }

    public static void error(String str, String msg, Throwable th) {
        if (logLevel >= 0) {
            Log.e(withTagPrefix(str), formatMessage(msg, th));
        }
    }

    private static String stripPrefix(String str, String str2) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return null;
        }
        return str.contains(str2) ? str.substring(str.lastIndexOf(str2) + 1) : str;
    }

    public static void verbose(String str, String msg, Throwable th) {
        if (logLevel >= 4) {
            Log.v(withTagPrefix(str), formatMessage(msg, th));
        }
    }

    public static void verbose(String str, String msg) {
        if (logLevel >= 4) {
            logChunked(withTagPrefix(str), msg, 4);
        }
    }

    public static void debug(String str, String msg) {
        if (logLevel >= 3) {
            logChunked(withTagPrefix(str), msg, 3);
        }
    }

    public static void debug(String str, String msg, Throwable th) {
        if (logLevel >= 3) {
            Log.d(withTagPrefix(str), formatMessage(msg, th));
        }
    }

    // Splits long messages into pieces of 3000 characters before handing them to Log.
    private static void logChunked(String str, String str2, int i) {
        if (TextUtils.isEmpty(str2)) {
            return;
        }
        int i2 = 3000;
        int length = (str2.length() / 3000) + 1;
        int i3 = 0;
        while (i3 < length) {
            int min = Math.min(str2.length(), (i3 + 1) * i2);
            int i4 = i3 * i2;
            if (i4 < min) {
                String substring = str2.substring(i4, min);
                if (i == 4) {
                    Log.v(str, substring);
                } else if (i == 3) {
                    Log.d(str, substring);
                } else if (i == 2) {
                    Log.i(str, substring);
                } else if (i == 1) {
                    Log.w(str, substring);
                } else if (i == 0) {
                    Log.e(str, substring);
                }
            }
            i3++;
            i2 = 3000;
        }
    }

    public static String withTagPrefix(String str) {
        return StringDecoder.decode(new byte[]{}, "") + str;
    }

    private static String formatMessage(String str, Throwable th) {
        return str + "\n" + getStackTrace(th);
    }

    // IP addresses in the stack trace are masked.
    public static String getStackTrace(Throwable th) {
        return Patterns.IP_ADDRESS.matcher(Log.getStackTraceString(th)).replaceAll(StringDecoder.decode(new byte[]{}, ""));
    }

    public static void debug(String str, String format, Object... args) {
        if (logLevel >= 3) {
            logChunked(withTagPrefix(str), String.format(format, args), 3);
        }
    }

    public static void info(String str, String format, Object... args) {
        if (logLevel >= 2) {
            logChunked(withTagPrefix(str), String.format(format, args), 2);
        }
    }

    public static void d(String str, String msg) {
        debug(str, msg);
    }

    public static void log(String str, String msg) {
        debug(str, msg);
    }

    public static void e(String str, String msg) {
        error(str, msg);
    }

    public static void e(String str, String msg, Throwable th) {
        error(str, msg, th);
    }
}
