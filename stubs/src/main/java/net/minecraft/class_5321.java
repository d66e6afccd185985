// Stand-in for Minecraft's RegistryKey (class_5321): names an entry (value id) within a registry (registry id).
package net.minecraft;

import java.util.Objects;

public final class class_5321<T> {
    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    /** Host-only: the key of {@code value} in the registry named {@code registry}. */
    public static <T> class_5321<T> of(class_2960 registry, class_2960 value) {
        return new class_5321<>(registry, value);
    }

    /** getValue */
    public class_2960 method_29177() {
        return value;
    }

    /** Host-only: the id of the registry this key belongs to. */
    public class_2960 getRegistry() {
        return registry;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5321<?> other && registry.equals(other.registry) && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registry, value);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + value + "]";
    }
}
