package com.pellevel.util;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings({"unused", "unchecked"})
public class CacheMap<T> extends LinkedHashMap<String, SoftReference<T>> {
    private int cacheLenght = 15;

    public CacheMap() {
        // Access order true makes each get move its entry to the end, so the eldest entry is the
        // least recently used.
        this(16, 0.5f, true);
    }

    public CacheMap(final int cacheLenght) {
        this(16, 0.5f, true);
        this.cacheLenght = cacheLenght;
    }

    public CacheMap(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<String, SoftReference<T>> eldest) {
        // Returning true drops the eldest entry after a put, so at most cacheLenght entries
        // remain.
        return size() > cacheLenght;
    }
}
