package com.quaderia.cobblemonquests.data;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Per-player save lifecycle: an in-memory cache plus one JSON file per player under
 * {@code <world>/cobblemonquests/<uuid>.json}.
 */
public final class PlayerDataStore {

    private final Map<UUID, PlayerQuestData> cache = new ConcurrentHashMap<>();
    /** Players whose save could not be read; that file is kept, not overwritten with empty data. */
    private final Set<UUID> unreadable = ConcurrentHashMap.newKeySet();

    /** Root directory, populated via {@link #init(MinecraftServer)}. */
    private volatile Path rootDir;

    public void init(MinecraftServer server) {
        try {
            Path worldRoot = server.method_27050(class_5218.field_24188);
            rootDir = worldRoot.resolve("cobblemonquests");
            Files.createDirectories(rootDir);
        } catch (IOException e) {
            CobblemonQuests.LOGGER.error("[CobblemonQuests] Failed to create player data dir", e);
        }
    }

    public void shutdown(MinecraftServer server) {
        // Flush before clearing the cache and nulling rootDir. saveInternal writes nothing once
        // rootDir is null.
        flushAll();
        cache.clear();
        unreadable.clear();
        rootDir = null;
    }

    public PlayerQuestData get(class_3222 player) {
        return getOrLoad(player.method_5667());
    }

    public PlayerQuestData getOrLoad(UUID playerId) {
        // load runs only for an absent key. Its result is cached even when it is a fresh default
        // record (missing file, no rootDir or read error; the last is never saved).
        return cache.computeIfAbsent(playerId, this::load);
    }

    /**
     * This never loads from disk. It returns null for players not in the cache.
     */
    public PlayerQuestData peek(UUID playerId) {
        return cache.get(playerId);
    }

    public void save(UUID playerId) {
        PlayerQuestData data = cache.get(playerId);
        if (data == null) return;
        saveInternal(data);
    }

    public void unload(UUID playerId) {
        // Data is saved only if the player was cached.
        PlayerQuestData data = cache.remove(playerId);
        if (data != null) saveInternal(data);
        // The next load reads the file again.
        unreadable.remove(playerId);
    }

    public void flushAll() {
        for (PlayerQuestData d : cache.values()) saveInternal(d);
    }

    public Map<UUID, PlayerQuestData> loaded() {
        // Returns an unmodifiable snapshot. Later cache changes do not show in it.
        return Map.copyOf(cache);
    }

    /**
     * Enumerate every player save on disk, returning a data object per UUID.
     * Already-cached players return their live cache entry; offline players are
     * deserialized on demand (not added to {@link #cache}).
     */
    public List<PlayerQuestData> allPersisted() {
        // Cached entries go in first, so online players' in-memory state wins over their file.
        List<PlayerQuestData> out = new ArrayList<>(cache.values());
        if (rootDir == null || !Files.isDirectory(rootDir)) return out;

        Set<UUID> seen = new HashSet<>();
        for (PlayerQuestData d : out) seen.add(d.playerId);

        try (Stream<Path> files = Files.list(rootDir)) {
            files.forEach(p -> {
                String name = p.getFileName().toString();
                if (!name.endsWith(".json")) return;
                // This strips ".json" (5 characters). ".tmp" files and names that are not UUIDs
                // are skipped.
                String uuidStr = name.substring(0, name.length() - 5);
                UUID uuid;
                try {
                    uuid = UUID.fromString(uuidStr);
                } catch (IllegalArgumentException ignored) {
                    return;
                }
                if (seen.contains(uuid)) return;
                try {
                    String json = Files.readString(p, StandardCharsets.UTF_8);
                    // Offline players are parsed but not added to the cache.
                    out.add(PlayerDataSerializer.fromJson(uuid, json));
                } catch (IOException ignored) {
                    // Unreadable file: skip it.
                }
            });
        } catch (IOException e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to enumerate player data dir: {}", e.toString());
        }
        return out;
    }

    private PlayerQuestData load(UUID playerId) {
        if (rootDir == null) {
            return new PlayerQuestData(playerId);
        }
        Path file = rootDir.resolve(playerId + ".json");
        if (!Files.exists(file)) {
            return new PlayerQuestData(playerId);
        }
        try {
            String json = Files.readString(file, StandardCharsets.UTF_8);
            // fromJson gives fresh data for JSON that does not parse, so such a save is kept
            // as one that cannot be read.
            if (!json.isBlank()) {
                try { JsonParser.parseString(json).getAsJsonObject(); }
                catch (RuntimeException e) { throw new IOException(e); }
            }
            return PlayerDataSerializer.fromJson(playerId, json);
        } catch (IOException e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to read player data for {}: {}", playerId, e.toString());
            unreadable.add(playerId);
            return new PlayerQuestData(playerId);
        }
    }

    private void saveInternal(PlayerQuestData data) {
        // Before init, after shutdown, when the directory could not be created, or while the
        // player's save could not be read, nothing is written. Changes then stay in memory only.
        if (rootDir == null || unreadable.contains(data.playerId)) return;
        Path file = rootDir.resolve(data.playerId + ".json");
        String json = PlayerDataSerializer.toJson(data);
        try {
            // Write to a temp file first, then atomically replace the save.
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, json, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to save player data for {}: {}", data.playerId, e.toString());
        }
    }
}
