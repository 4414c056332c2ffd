/*
 * An immutable holder of the download addresses and hash strings of an ad's voice-keyword files:
 * one pair for the lexicon and one for each of two keyword files.
 */
package com.bytedance.sdk.openadsdk.core.kws;

/**
 * An ad's voice-keyword model: the lexicon and the two keyword files, each with its URL and MD5.
 */
public class KwsModel {
    private final String lexUrl;
    private final String lexHash;
    private final String keywords0Url;
    private final String keywords0Hash;
    private final String keywords1Url;
    private final String keywords1Hash;

    /**
     * Arguments come in URL-then-hash pairs, in the order lexicon, keywords 0, keywords 1; all six
     * are Strings, so swapping two still compiles but pairs a file with the wrong hash.
     */
    public KwsModel(String lexUrl, String lexHash, String keywords0Url, String keywords0Hash,
                    String keywords1Url, String keywords1Hash) {
        this.lexUrl = lexUrl;
        this.lexHash = lexHash;
        this.keywords0Url = keywords0Url;
        this.keywords0Hash = keywords0Hash;
        this.keywords1Url = keywords1Url;
        this.keywords1Hash = keywords1Hash;
    }

    public String getLexUrl() {
        return lexUrl;
    }

    public String getLexHash() {
        return lexHash;
    }

    public String getKeywords0Url() {
        return keywords0Url;
    }

    public String getKeywords0Hash() {
        return keywords0Hash;
    }

    public String getKeywords1Url() {
        return keywords1Url;
    }

    public String getKeywords1Hash() {
        return keywords1Hash;
    }
}
