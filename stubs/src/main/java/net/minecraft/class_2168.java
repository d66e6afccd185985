// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command (the console or a player),
// at which permission level; feedback prints as "[feedback] ...", errors as "[error] ...".
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public final class class_2168 {
    private final MinecraftServer server;
    private final String name;
    private final int level;
    private final class_3222 player;
    private final boolean silent;

    /** Host-only: a source named {@code name} at permission {@code level}; {@code player} is null for the console. */
    public class_2168(MinecraftServer server, String name, int level, class_3222 player) {
        this(server, name, level, player, false);
    }

    private class_2168(MinecraftServer server, String name, int level, class_3222 player, boolean silent) {
        this.server = server;
        this.name = name;
        this.level = level;
        this.player = player;
        this.silent = silent;
    }

    /** getPlayer: the player running the command, or null for the console. */
    public class_3222 method_44023() {
        return player;
    }

    /** getServer */
    public MinecraftServer method_9211() {
        return server;
    }

    /** getName */
    public String method_9214() {
        return name;
    }

    /** hasPermissionLevel */
    public boolean method_9259(int level) {
        return this.level >= level;
    }

    /** sendFeedback: shown unless the source is silent. */
    public void method_9226(Supplier<class_2561> feedbackSupplier, boolean broadcastToOps) {
        if (!silent) MinecraftServer.print("[feedback] " + feedbackSupplier.get().getString());
    }

    /** sendError */
    public void method_9213(class_2561 message) {
        MinecraftServer.print("[error] " + message.getString());
    }

    /** withSilent: the same source, without feedback. */
    public class_2168 method_9217() {
        return new class_2168(server, name, level, player, true);
    }

    /** withLevel: the same source at another permission level. */
    public class_2168 method_9206(int level) {
        return new class_2168(server, name, level, player, silent);
    }

    /** Host-only: the permission level. */
    public int getLevel() {
        return level;
    }

    /** Host-only: whether feedback is suppressed. */
    public boolean isSilent() {
        return silent;
    }
}
