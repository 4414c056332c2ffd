package com.bykv.vk.openvk.api.proto;

/**
 * A plug-in's entry: a call by id with its values, answered with a value of the given type.
 */
public interface Bridge {
    <T> T call(int id, ValueSet values, Class<T> type);
}
