package com.xiaomi.ad.mediation.sdk;

import java.io.IOException;

/**
 * Hears how a download call ended: with an I/O failure, or with a response.
 */
public interface agd {
    void e(afs call, IOException exception);

    void e(afs call, afq response);
}
