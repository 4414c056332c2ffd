/*
 * Turns numeric error codes into text. buildErrorMessage first appends one of two decoded
 * prefixes, chosen by whether cause is zero. It then appends a fixed decoded phrase for each of
 * sixteen known codes. Any other code gets the code number and, when one is given, the supplied
 * message. describeErrorCode maps the same sixteen codes to decoded text and lets several codes
 * share a branch. Both methods are static and keep no state.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import mimo.strings.codec.StringDecoder;

public class ErrorMessages {

	public static String buildErrorMessage(int errorCode, String errorMessage, int cause) {
		StringBuilder builder = new StringBuilder();
		// Any nonzero cause, negative ones included, takes the second prefix.
		if (cause == 0) {
			builder.append(StringDecoder.decode(new byte[]{}, ""));
		} else {
			builder.append(StringDecoder.decode(new byte[]{}, ""));
		}
		// errorMessage is read only in the default branch, so a message passed with a listed code
		// is dropped; code 4001 with message "x" yields only the prefix plus the 4001 phrase.
		switch (errorCode) {
			case 1:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 3002:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 3008:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 4001:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 5000:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 5001:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 5002:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 5003:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 9000:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 9001:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 9002:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 300001:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 300215:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 300216:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 300250:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 300255:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			default:
				// TextUtils.isEmpty treats null and "" alike; code 7 with a null message produces
				// the prefix, a decoded label and "7", with no message after it.
				if(!TextUtils.isEmpty(errorMessage)){
					builder.append(StringDecoder.decode(new byte[]{}, "") + errorCode
							+ StringDecoder.decode(new byte[]{}, "") + errorMessage);
				}else {
					builder.append(StringDecoder.decode(new byte[]{}, "") + errorCode);
				}
		}
		return builder.toString();
	}

	public static String describeErrorCode(int errorCode) {
		StringBuilder builder = new StringBuilder();
		// Codes in one case list get identical text: 3002 and the 5000 and 9000 groups share one
		// phrase, and 1 and 300215 share a two-part phrase.
		switch (errorCode) {
			case 1:
			case 300215:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 3002:
			case 5000:
			case 5001:
			case 5002:
			case 5003:
			case 9000:
			case 9001:
			case 9002:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 3008:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 4001:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 300001:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 300216:
			case 300250:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			case 300255:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
			// Unlisted codes fall back to a two-part generic text that, unlike buildErrorMessage,
			// does not include the code number.
			default:
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				builder.append(StringDecoder.decode(new byte[]{}, ""));
				break;
		}
		return builder.toString();
	}
}
