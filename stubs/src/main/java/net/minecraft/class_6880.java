// Stand-in for Minecraft's RegistryEntry (class_6880): a registry value together with its key.
package net.minecraft;

import java.util.Optional;

public final class class_6880<T> {
    private final class_5321<T> key;
    private final T value;

    /** Host-only: an entry registered under {@code key}. */
    public class_6880(class_5321<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    /** getKey */
    public Optional<class_5321<T>> method_40230() {
        return Optional.ofNullable(key);
    }

    /** Host-only: the entry's value. */
    public T value() {
        return value;
    }
}
