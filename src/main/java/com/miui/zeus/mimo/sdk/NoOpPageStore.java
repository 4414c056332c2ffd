package com.miui.zeus.mimo.sdk;

public class NoOpPageStore implements ObjectStore {
    public NoOpPageStore() {
    }

    @Override // com.miui.zeus.mimo.sdk.ObjectStore
    public ObjectHolder get(String url) {
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.ObjectStore
    public void put(String str, ObjectHolder objectHolder) {
    }

    @Override // com.miui.zeus.mimo.sdk.ObjectStore
    public void clear() {
    }
}
