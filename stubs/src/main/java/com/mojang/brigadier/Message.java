// Stand-in for Brigadier: a message that can be shown to a user (Minecraft's Text extends it).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
