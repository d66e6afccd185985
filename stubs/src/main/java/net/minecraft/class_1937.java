// Stand-in for Minecraft's World (class_1937): one dimension of the server, with the biome at each position.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    /** Registry id under which dimension keys are made. */
    public static final class_2960 REGISTRY = class_2960.method_60655("minecraft", "dimension");
    /** The biome of every position not set otherwise. */
    public static final class_2960 DEFAULT_BIOME = class_2960.method_60655("minecraft", "plains");

    private final MinecraftServer server;
    private final class_5321<class_1937> key;
    private final Map<class_2338, class_5321<class_1959>> biomes = new ConcurrentHashMap<>();
    private int nextFreeX;

    /** Host-only: the world of dimension {@code key} on {@code server}. */
    public class_1937(MinecraftServer server, class_5321<class_1937> key) {
        this.server = server;
        this.key = key;
    }

    /** getRegistryKey */
    public class_5321<class_1937> method_27983() {
        return key;
    }

    /** getBiome: the biome at {@code pos}, plains unless set. */
    public class_6880<class_1959> method_23753(class_2338 pos) {
        class_5321<class_1959> biome = biomes.get(pos);
        if (biome == null) biome = class_5321.of(class_1959.REGISTRY, DEFAULT_BIOME);
        return new class_6880<>(biome, new class_1959());
    }

    /** Host-only: sets the biome at {@code pos}. */
    public void setBiome(class_2338 pos, class_2960 biomeId) {
        biomes.put(pos, class_5321.of(class_1959.REGISTRY, biomeId));
    }

    /** Host-only: a position no one has been sent to yet (16 blocks apart along x). */
    public synchronized class_2338 nextFreePos() {
        nextFreeX += 16;
        return new class_2338(nextFreeX, 64, 0);
    }

    /** Host-only: the server this world belongs to. */
    public MinecraftServer getServer() {
        return server;
    }
}
