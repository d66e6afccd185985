// Stand-in for Minecraft's Entity (class_1297): something with a UUID that stands at a position in a world.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1297 {
    private final UUID uuid;
    protected class_1937 world;
    protected class_2338 pos = new class_2338(0, 64, 0);

    /** Host-only: an entity in {@code world} (may be null for one not yet placed). */
    public class_1297(UUID uuid, class_1937 world) {
        this.uuid = uuid;
        this.world = world;
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** getName */
    public class_2561 method_5477() {
        return class_2561.method_43470("Entity");
    }

    /** getServer */
    public MinecraftServer method_5682() {
        return world == null ? null : world.getServer();
    }

    /** getWorld */
    public class_1937 method_37908() {
        return world;
    }

    /** getBlockPos */
    public class_2338 method_24515() {
        return pos;
    }

    /** hasPermissionLevel: plain entities have none. */
    public boolean method_5687(int level) {
        return false;
    }

    /** Host-only: puts the entity at {@code pos} in {@code world}. */
    public void setPosition(class_1937 world, class_2338 pos) {
        this.world = world;
        this.pos = pos;
    }
}
