package com.xiaomi.ad.mediation.sdk;

import java.io.File;

/**
 * A download's response: whether it succeeded, its status message and the file it wrote.
 */
public class afq {
    private final boolean successful;
    private final String message;
    private final File file;

    afq(boolean successful, String message, File file) {
        this.successful = successful;
        this.message = message;
        this.file = file;
    }

    public boolean h() {
        return successful;
    }

    public String d() {
        return message;
    }

    public File g() {
        return file;
    }
}
