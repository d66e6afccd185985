// Stand-in for Minecraft's DynamicRegistryManager (class_5455): the server's registries, as a lookup for codecs.
package net.minecraft;

public interface class_5455 extends class_7225.class_7874 {
    /** Stand-in for DynamicRegistryManager.Immutable (class_5455.class_6890): the frozen manager the server holds. */
    interface class_6890 extends class_5455 {
    }
}
