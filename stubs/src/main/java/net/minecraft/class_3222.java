// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a connected player; what its client would show is
// printed through MinecraftServer.print as "[chat Name] ...", "[actionbar Name] ...", "[screen Name] ..." etc.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    /** networkHandler */
    public final class_3244 field_13987;
    private final MinecraftServer server;
    private volatile int opLevel;
    private int screenHandlerSyncId;
    private class_2561 screenTitle;

    /** Host-only: a player named {@code name} standing in {@code world}, with op level 0 to 4. */
    public class_3222(MinecraftServer server, class_1937 world, String name, int opLevel) {
        super(world, new GameProfile(offlineUuid(name), name));
        this.server = server;
        this.opLevel = Math.max(0, Math.min(4, opLevel));
        this.field_13987 = new class_3244(this);
    }

    /** Host-only: the UUID an offline-mode server gives a name. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    /** hasPermissionLevel: by op level. */
    @Override
    public boolean method_5687(int level) {
        return opLevel >= level;
    }

    /** Host-only: the player's op level, 0 to 4. */
    public int getOpLevel() {
        return opLevel;
    }

    /** Host-only: sets the player's op level. */
    public void setOpLevel(int level) {
        this.opLevel = Math.max(0, Math.min(4, level));
    }

    /** Host-only: the source of commands this player runs (its name, its op level). */
    public class_2168 getCommandSource() {
        return new class_2168(server, getName(), opLevel, this);
    }

    /** Host-only: sends the player to a new position in {@code dimensionId}'s world, whose biome is {@code biomeId}. */
    public void moveTo(String dimensionId, String biomeId) {
        class_2960 dimension = parseId(dimensionId);
        class_2960 biome = parseId(biomeId);
        class_1937 target = server.getWorld(dimension);
        class_2338 newPos = target.nextFreePos();
        target.setBiome(newPos, biome);
        setPosition(target, newPos);
    }

    /** Host-only: the title of the open screen, or null. */
    public class_2561 getCurrentScreenTitle() {
        return screenTitle;
    }

    private static class_2960 parseId(String id) {
        class_2960 parsed = class_2960.method_12829(id);
        if (parsed == null) throw new IllegalArgumentException("Invalid id '" + id + "'");
        return parsed;
    }

    private String getName() {
        return method_7334().getName();
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        MinecraftServer.print("[" + (overlay ? "actionbar " : "chat ") + getName() + "] " + message.getString());
    }

    /** openHandledScreen: closes the open screen first, then builds the new handler through the factory. */
    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        if (currentScreenHandler != null) method_7346();
        screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(screenHandlerSyncId, method_31548(), this);
        if (handler == null) return OptionalInt.empty();
        currentScreenHandler = handler;
        screenTitle = factory.method_5476();
        MinecraftServer.print("[screen " + getName() + "] " + factory.method_5476().getString());
        return OptionalInt.of(handler.syncId);
    }

    /** closeHandledScreen: the handler learns of it through onClosed. */
    @Override
    public void method_7346() {
        class_1703 handler = currentScreenHandler;
        if (handler == null) return;
        currentScreenHandler = null;
        screenTitle = null;
        handler.method_7595(this);
    }

    @Override
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        MinecraftServer.print("[sound " + getName() + "] " + sound.getId());
    }

    @Override
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack == null || stack.method_7960()) return null;
        MinecraftServer.print("[drop " + getName() + "] " + stack.getItem().getId() + " x" + stack.getCount());
        return new class_1542(method_37908(), method_24515(), stack.method_7972());
    }
}
