/*
 * ObjectStore that keeps nothing: put and clear are ignored, and every lookup returns null, so
 * each get is a cache miss.
 */
package com.miui.zeus.mimo.sdk;

public class NoOpPageStore implements ObjectStore {
    public NoOpPageStore() {
    }

    @Override
    public ObjectHolder get(String url) {
        return null;
    }

    @Override
    public void put(String str, ObjectHolder objectHolder) {
    }

    @Override
    public void clear() {
    }
}
