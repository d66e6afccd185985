// Stand-in for Minecraft's SoundCategory (class_3419): the volume slider a sound plays under.
package net.minecraft;

public enum class_3419 {
    /** MASTER */
    field_15250;
}
