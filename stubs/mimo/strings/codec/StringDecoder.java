package mimo.strings.codec;

/**
 * Stand-in for the string-hiding obfuscator's runtime decoder. It decodes nothing:
 * every hidden string of the SDK is handed back as an empty string.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        return "";
    }
}
