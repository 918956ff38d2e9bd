/*
 * Stand-in for the NoHttp HTTP library's com.yolanda.nohttp.tools.MultiValueMap.
 */
package com.yolanda.nohttp.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map holding any number of values under each key, keys in the order they were first added.
 *
 * @param <K> key type.
 * @param <V> value type.
 */
public class MultiValueMap<K, V> {

    private final Map<K, List<V>> mSource = new LinkedHashMap<>();

    /**
     * Add a value under a key, after the values already there.
     */
    public void add(K key, V value) {
        List<V> values = mSource.get(key);
        if (values == null) {
            values = new ArrayList<>(1);
            mSource.put(key, values);
        }
        values.add(value);
    }

    /**
     * The keys, in the order they were first added.
     */
    public Set<K> keySet() {
        return Collections.unmodifiableSet(mSource.keySet());
    }

    /**
     * The values under a key, empty when there are none.
     */
    public List<V> getValues(K key) {
        List<V> values = mSource.get(key);
        return values == null ? Collections.<V>emptyList() : Collections.unmodifiableList(values);
    }

    @Override
    public String toString() {
        return mSource.toString();
    }
}
