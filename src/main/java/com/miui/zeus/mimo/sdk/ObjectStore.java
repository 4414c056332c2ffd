package com.miui.zeus.mimo.sdk;

public interface ObjectStore {

    ObjectHolder get(String id);

    /**
     * Put data into cache.
     */
    void put(String id, ObjectHolder holder);

    void clear();

}
