/*
 * Turns a block of header text into a numeric value, a ranged flag and a MIME type, each found
 * with a precompiled regular expression. readHeaders collects lines from a stream up to the first
 * empty one and passes them to the constructor. SocketResponder uses contentLength as the byte
 * offset a request starts from.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import mimo_1011.text.codec.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResponseHeaders {
    private static final Pattern contentLengthPattern =
            Pattern.compile(StringDecoder.decode(new byte[]{},
                    ""));
    private static final Pattern contentTypePattern =
            Pattern.compile(StringDecoder.decode(new byte[]{},
                    ""));

    public final long contentLength;
    public final boolean ranged;
    public final String mimeType;

    public ResponseHeaders(String headersString) {
        ProxyUtils.checkNotNull(headersString);
        long contentLength = parseContentLength(headersString);
        this.contentLength = Math.max(0, contentLength);
        // Any match, even 0, marks the headers as ranged; with no match the stored value becomes 0
        // and ranged is false.
        this.ranged = contentLength >= 0;
        this.mimeType = parseMimeType(headersString);
    }

    private long parseContentLength(String headersString) {
        Matcher matcher = contentLengthPattern.matcher(headersString);
        if (matcher.find()) {
            // Long.parseLong throws NumberFormatException if the captured text is not a decimal
            // number in long range, and that propagates out of the constructor.
            return Long.parseLong(matcher.group(1));
        }
        return -1;
    }

    private String parseMimeType(String headersString) {
        Matcher mime = contentTypePattern.matcher(headersString);
        if (mime.find()) {
            return mime.group(1);
        }
        // A missing type is an error, so parsing never yields headers without a MIME type.
        throw new IllegalArgumentException(StringDecoder.decode(new byte[]{},
                "") + headersString + StringDecoder.decode(new byte[]{},
                ""));
    }

    public static ResponseHeaders readHeaders(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StringDecoder.decode(new byte[]{}, "")));
        StringBuilder stringBuilder = new StringBuilder();

        String s;

        while (true) {
            s = reader.readLine();
            // Stops at end of stream, where readLine returns null, as well as at the blank line
            // that ends the headers.
            if (TextUtils.isEmpty(s)) {
                break;
            }
            stringBuilder.append(s).append('\n');
        }
        return new ResponseHeaders(stringBuilder.toString());
    }
}
