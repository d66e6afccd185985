// Stand-in for Minecraft's CommandRegistryAccess (class_7157): handed to command registration; holds nothing here.
package net.minecraft;

public final class class_7157 {
}
