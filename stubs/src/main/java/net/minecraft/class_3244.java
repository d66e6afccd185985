// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): a player's connection; what the client
// would show from a packet is printed through MinecraftServer.print.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    private final class_3222 player;

    /** Host-only: the connection of {@code player}. */
    public class_3244(class_3222 player) {
        this.player = player;
    }

    /** getPlayer */
    public class_3222 method_32311() {
        return player;
    }

    /** sendPacket: titles and subtitles show on the player's screen; fade times change nothing visible. */
    public void method_14364(class_2596 packet) {
        String name = player.method_7334().getName();
        if (packet instanceof class_5904 title) {
            MinecraftServer.print("[title " + name + "] " + title.text().getString());
        } else if (packet instanceof class_5903 subtitle) {
            String text = subtitle.text().getString();
            if (!text.isEmpty()) MinecraftServer.print("[subtitle " + name + "] " + text);
        }
    }
}
