/*
 * A static logging front end over android.util.Log. It filters calls by one process-wide level,
 * prefixes every tag, and splits long plain messages into pieces of 3000 characters. Calls that
 * carry a Throwable skip chunking and write the message plus the stack trace in a single Log call.
 * Formatted variants build their string only after the level check passes.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import mimo_1011.util.text.StringDecoder;

public class Logger {
    /**
     * Levels rise with verbosity, from ERROR 0 up to VERBOSE 4; a call is written only when
     * logLevel is at least its level.
     */
    private static final int LEVEL_DEBUG = 3;
    private static final int LEVEL_ERROR = 0;
    private static final int MAX_CHUNK_LENGTH = 3000;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_VERBOSE = 4;
    private static final int LEVEL_WARN = 1;
    /**
     * Starts at WARN, so only error and warn calls are written until logging is enabled.
     */
    private static int logLevel = LEVEL_WARN;
    private static final String TAG_PREFIX = StringDecoder.decode(new byte[]{}, "");
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Enabling sets 1000, above every level, so all calls pass; disabling returns to the WARN
     * default rather than silencing output.
     */
    public static void setLogEnabled(boolean enabled) {
        if (enabled) {
            logLevel = 1000;
        } else {
            logLevel = LEVEL_WARN;
        }
    }

    public static void warn(String tag, String msg, Throwable th) {
        if (logLevel >= LEVEL_WARN) {
            Log.w(withTagPrefix(tag), formatMessage(msg, th));
        }
    }

    public static void error(String tag, String msg) {
        if (logLevel >= LEVEL_ERROR) {
            logChunked(withTagPrefix(tag), msg, LEVEL_ERROR);
        }
    }

    public static void info(String tag, String msg, Throwable th) {
        if (logLevel >= LEVEL_INFO) {
            Log.i(withTagPrefix(tag), formatMessage(msg, th));
        }
    }

    public static void info(String tag, String msg) {
        if (logLevel >= LEVEL_INFO) {
            logChunked(withTagPrefix(tag), msg, LEVEL_INFO);
        }
    }

    public static void warn(String tag, String msg) {
        if (logLevel >= LEVEL_WARN) {
            logChunked(withTagPrefix(tag), msg, LEVEL_WARN);
        }
    }

    public static void error(String tag, String msg, Throwable th) {
        if (logLevel >= LEVEL_ERROR) {
            Log.e(withTagPrefix(tag), formatMessage(msg, th));
        }
    }

    /**
     * Returns the text after the last separator; for example, the name "a.b.C" with "." gives "C".
     * A name without the separator comes back whole, and an empty or null argument gives null.
     */
    private static String stripPrefix(String name, String separator) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(separator)) {
            return null;
        }
        return name.contains(separator) ? name.substring(name.lastIndexOf(separator) + 1) : name;
    }

    public static void verbose(String tag, String msg, Throwable th) {
        if (logLevel >= LEVEL_VERBOSE) {
            Log.v(withTagPrefix(tag), formatMessage(msg, th));
        }
    }

    public static void verbose(String tag, String msg) {
        if (logLevel >= LEVEL_VERBOSE) {
            logChunked(withTagPrefix(tag), msg, LEVEL_VERBOSE);
        }
    }

    public static void debug(String tag, String msg) {
        if (logLevel >= LEVEL_DEBUG) {
            logChunked(withTagPrefix(tag), msg, LEVEL_DEBUG);
        }
    }

    public static void debug(String tag, String msg, Throwable th) {
        if (logLevel >= LEVEL_DEBUG) {
            Log.d(withTagPrefix(tag), formatMessage(msg, th));
        }
    }

    // Splits long messages into pieces of 3000 characters before handing them to Log.
    private static void logChunked(String tag, String msg, int level) {
        // Null or empty messages produce no output at all.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // One extra chunk is always counted. A 6000-character message gives 3 chunks, and the
        // third has start 6000 equal to end, so the start < end check skips it. A 6500-character
        // message gives 3 written pieces of 3000, 3000 and 500.
        int chunkCount = (msg.length() / MAX_CHUNK_LENGTH) + 1;
        int chunk = 0;
        while (chunk < chunkCount) {
            int end = Math.min(msg.length(), (chunk + 1) * MAX_CHUNK_LENGTH);
            int start = chunk * MAX_CHUNK_LENGTH;
            if (start < end) {
                String substring = msg.substring(start, end);
                if (level == LEVEL_VERBOSE) {
                    Log.v(tag, substring);
                } else if (level == LEVEL_DEBUG) {
                    Log.d(tag, substring);
                } else if (level == LEVEL_INFO) {
                    Log.i(tag, substring);
                } else if (level == LEVEL_WARN) {
                    Log.w(tag, substring);
                } else if (level == LEVEL_ERROR) {
                    Log.e(tag, substring);
                }
            }
            chunk++;
        }
    }

    /**
     * Every level method routes its tag through here, so all output shares one prefix.
     */
    public static String withTagPrefix(String str) {
        return StringDecoder.decode(new byte[]{}, "") + str;
    }

    private static String formatMessage(String str, Throwable th) {
        // Log.getStackTraceString returns an empty string for a null Throwable, which leaves only
        // the message and a trailing newline.
        return str + "\n" + getStackTrace(th);
    }

    // IP addresses in the stack trace are masked.
    public static String getStackTrace(Throwable th) {
        return Patterns.IP_ADDRESS.matcher(Log.getStackTraceString(th)).replaceAll(StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * String.format runs only after the level check, so disabled debug calls cost no formatting; a
     * mismatched format throws from here.
     */
    public static void debug(String tag, String format, Object... args) {
        if (logLevel >= LEVEL_DEBUG) {
            logChunked(withTagPrefix(tag), String.format(format, args), LEVEL_DEBUG);
        }
    }

    public static void info(String tag, String format, Object... args) {
        if (logLevel >= LEVEL_INFO) {
            logChunked(withTagPrefix(tag), String.format(format, args), LEVEL_INFO);
        }
    }

    /**
     * d, log and e are short aliases that forward their arguments unchanged.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable th) {
        error(tag, msg, th);
    }
}
