// Stand-in for Minecraft's Biome (class_1959): only used as a type; worlds hand out entries keyed by biome id.
package net.minecraft;

public final class class_1959 {
    /** Registry id under which biome keys are made. */
    public static final class_2960 REGISTRY = class_2960.method_60655("minecraft", "worldgen/biome");
}
