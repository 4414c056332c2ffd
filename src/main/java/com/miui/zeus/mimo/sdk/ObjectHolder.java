/*
 * One URL's stored record; ProxySocket keeps the content length in time and the MIME type in data.
 */
package com.miui.zeus.mimo.sdk;

/**
 * A record of an {@link ObjectStore}.
 */
public class ObjectHolder {
    public final String url;
    public final long time;
    public final String data;

    public ObjectHolder(String url, long time, String data) {
        this.url = url;
        this.time = time;
        this.data = data;
    }
}
