package com.xiaomi.ad.mediation.sdk;

/**
 * A download call that a request made.
 */
public class afs {
    afs() {
    }
}
