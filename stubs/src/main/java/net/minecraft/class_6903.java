// Stand-in for Minecraft's RegistryOps (class_6903): dynamic ops that also carry a registry lookup.
package net.minecraft;

import com.mojang.serialization.DynamicOps;

public final class class_6903<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final class_7225.class_7874 lookup;

    /** Host-only: {@code delegate}'s format, with {@code lookup} for content that names registry entries. */
    public class_6903(DynamicOps<T> delegate, class_7225.class_7874 lookup) {
        this.delegate = delegate;
        this.lookup = lookup;
    }

    /** Host-only: the wrapped ops. */
    public DynamicOps<T> getDelegate() {
        return delegate;
    }

    /** Host-only: the registry lookup. */
    public class_7225.class_7874 getLookup() {
        return lookup;
    }

    @Override
    public String toString() {
        return "RegistryOps[" + delegate + "]";
    }
}
