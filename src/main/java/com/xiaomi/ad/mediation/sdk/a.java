package com.xiaomi.ad.mediation.sdk;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;

/**
 * Builds a {@link ValueSet}.
 */
public final class a {
    private final SparseArray<Object> values = new SparseArray<>();

    private a() {
    }

    public static a a() {
        return new a();
    }

    public a a(int key, Object value) {
        values.put(key, value);
        return this;
    }

    public ValueSet b() {
        final SparseArray<Object> copy = values.clone();
        return new ValueSet() {
            @Override
            public Object get(int key) {
                return copy.get(key);
            }
        };
    }
}
