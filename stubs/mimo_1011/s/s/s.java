package mimo_1011.s.s;

/**
 * Stand-in for the string-hiding obfuscator's runtime decoder. It decodes nothing:
 * every hidden string of the SDK is handed back as an empty string.
 */
public final class s {
    private s() {
    }

    public static String d(byte[] data, String key) {
        return "";
    }
}
