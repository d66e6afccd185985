// Stand-in for Minecraft's SubtitleS2CPacket (class_5903): sets the subtitle shown under the next title.
package net.minecraft;

public record class_5903(class_2561 text) implements class_2596 {
}
