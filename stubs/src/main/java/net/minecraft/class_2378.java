// Stand-in for Minecraft's Registry (class_2378): values by id, in registration order.
package net.minecraft;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class class_2378<T> {
    private final class_2960 registryId;
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    /** Host-only: an empty registry named {@code registryId}. */
    public class_2378(class_2960 registryId) {
        this.registryId = registryId;
    }

    /** Host-only: adds {@code value} under {@code id}; an id may be registered once. */
    public synchronized T register(class_2960 id, T value) {
        if (entries.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in registry " + registryId);
        }
        entries.put(id, value);
        return value;
    }

    /** get: the value under {@code id}, or null. */
    public synchronized T method_10223(class_2960 id) {
        return id == null ? null : entries.get(id);
    }

    /** containsId */
    public synchronized boolean method_10250(class_2960 id) {
        return id != null && entries.containsKey(id);
    }

    /** getEntrySet: each value with its registry key. */
    public synchronized Set<Map.Entry<class_5321<T>, T>> method_29722() {
        Set<Map.Entry<class_5321<T>, T>> out = new LinkedHashSet<>();
        for (Map.Entry<class_2960, T> e : entries.entrySet()) {
            out.add(new AbstractMap.SimpleImmutableEntry<>(class_5321.of(registryId, e.getKey()), e.getValue()));
        }
        return Collections.unmodifiableSet(out);
    }

    /** getId: the id {@code value} is registered under, or null. */
    public synchronized class_2960 method_10221(T value) {
        for (Map.Entry<class_2960, T> e : entries.entrySet()) {
            if (e.getValue() == value) return e.getKey();
        }
        return null;
    }

    /** Host-only: this registry's own id. */
    public class_2960 getRegistryId() {
        return registryId;
    }
}
