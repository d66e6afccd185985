// Stand-in for Minecraft's EntitySelector (class_2300): a parsed player argument, a name or "@s".
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2300 {
    private final String playerName;

    /** Host-only: selects the player named {@code playerName}, or the source's own player when null ("@s"). */
    public class_2300(String playerName) {
        this.playerName = playerName;
    }

    /** Host-only: the online player selected for {@code source}. */
    public class_3222 getPlayer(class_2168 source) throws CommandSyntaxException {
        class_3222 player = playerName == null
                ? source.method_44023()
                : source.method_9211().method_3760().getPlayer(playerName);
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }

    @Override
    public String toString() {
        return playerName == null ? "@s" : playerName;
    }
}
