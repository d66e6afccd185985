// Stand-in for Minecraft's DefaultedRegistry (class_7922): a registry whose lookups of unknown ids give a default entry.
package net.minecraft;

public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    /** Host-only: {@code defaultId} must be registered before an unknown id is looked up. */
    public class_7922(class_2960 registryId, class_2960 defaultId) {
        super(registryId);
        this.defaultId = defaultId;
    }

    @Override
    public synchronized T method_10223(class_2960 id) {
        T value = super.method_10223(id);
        return value != null ? value : super.method_10223(defaultId);
    }

    /** Host-only: the id of the default entry. */
    public class_2960 getDefaultId() {
        return defaultId;
    }
}
