// Stand-in for Minecraft's RegistryWrapper (class_7225); only its nested WrapperLookup is used.
package net.minecraft;

import com.mojang.serialization.DynamicOps;

public interface class_7225 {
    /** Stand-in for RegistryWrapper.WrapperLookup (class_7225.class_7874): looks registries up for codecs. */
    interface class_7874 {
        /** getOps: {@code delegate} wrapped so codecs can reach this lookup. */
        default <V> class_6903<V> method_57093(DynamicOps<V> delegate) {
            return new class_6903<>(delegate, this);
        }
    }
}
