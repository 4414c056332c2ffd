/*
 * One process-wide NetClient owns one Client, and each newDownloadRequest call returns a fresh
 * aft, so separate downloads never share a request object.
 */
package com.bytedance.sdk.openadsdk.core.net;

import com.xiaomi.ad.mediation.sdk.aft;

/**
 * The ad network's HTTP client.
 */
public final class NetClient {
    private static final NetClient INSTANCE = new NetClient();
    private final Client client = new Client();

    private NetClient() {
    }

    public static NetClient getInstance() {
        return INSTANCE;
    }

    public Client getClient() {
        return client;
    }

    public static final class Client {
        private Client() {
        }

        public aft newDownloadRequest() {
            return new aft();
        }
    }
}
