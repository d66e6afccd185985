/*
 * Loads quest templates from the mod's config directory into two indexes: one by id and one by
 * type. reload clears both, makes sure the quests directory exists, and copies in any bundled
 * default files that are missing. It then parses every *.conf file through QuestLoader and indexes
 * each quest once. put and delete change both maps together without a full reload. all and ofType
 * return read-only views of the live maps rather than copies.
 */
package com.quaderia.cobblemonquests.quest;

import com.quaderia.cobblemonquests.CobblemonQuests;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

/** Holds all loaded quest templates. */
public final class QuestRegistry {

    /**
     * Bundled default file names. On every reload, each one missing from the quests directory is
     * copied in from resources, so a deleted default comes back on the next reload.
     */
    private static final String[] DEFAULT_QUESTS = {
            "catch_5_grass.conf",
            "battle_3_npcs.conf",
            "level_5_pokemon.conf",
            "visit_3_biomes.conf",
            "use_5_pokeballs.conf",
            "daily_hatch_egg.conf",
            "daily_defeat_wild.conf",
            "daily_catch_shiny.conf",
            "daily_use_candy.conf",
            "weekly_catch_30.conf",
            "weekly_evolve_3.conf",
            "weekly_explore_overworld.conf",
            "weekly_defeat_wild.conf",
            "weekly_hatch_eggs.conf",
            "weekly_level_up.conf",
            "weekly_win_battles.conf",
            "elite_weekly_legendary.conf",
            "hidden_mewtwo.conf",
            "repeatable_catch_any.conf",
            "repeatable_battle_win.conf",
            "repeatable_level_up.conf"
    };

    /**
     * Insertion-ordered id index: reload fills it in directory-iteration order, and later put
     * calls append to it.
     */
    private final Map<String, Quest> quests = new LinkedHashMap<>();
    /**
     * Mirrors quests, grouped by type. Each list holds the same Quest objects, so every change
     * must touch both maps.
     */
    private final Map<QuestType, List<Quest>> byType = new LinkedHashMap<>();

    public synchronized void reload() {
        quests.clear();
        byType.clear();
        // Pre-creating an empty list for every QuestType keeps byType.get(q.type) below and the
        // summary counts from ever hitting null.
        for (QuestType t : QuestType.values()) byType.put(t, new ArrayList<>());

        Path dir = FabricLoader.getInstance().getConfigDir()
                .resolve("cobblemonquests").resolve("quests");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            CobblemonQuests.LOGGER.error("[CobblemonQuests] Failed to prepare quests dir", e);
            // The maps were already cleared, so a directory that can't be created leaves zero
            // quests and skips the summary log.
            return;
        }

        for (String name : DEFAULT_QUESTS) {
            Path target = dir.resolve(name);
            // Only absent files are copied, so operator edits to default files survive reloads.
            if (!Files.exists(target)) {
                copyDefaultQuest(name, dir);
            }
        }

        // Track loaded ids to surface duplicates; the first file with a given id wins.
        Set<String> seenIds = new LinkedHashSet<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.conf")) {
            for (Path file : stream) {
                try {
                    Quest q = QuestLoader.loadFromFile(file);
                    // A null result from the loader skips the file without logging anything here.
                    if (q == null) continue;
                    // Directory stream order depends on the filesystem, so which of two files
                    // sharing an id counts as first is not fixed.
                    if (!seenIds.add(q.id)) {
                        CobblemonQuests.LOGGER.warn(
                                "[CobblemonQuests] Duplicate quest id '{}' in {} — keeping first.",
                                q.id, file.getFileName());
                        continue;
                    }
                    quests.put(q.id, q);
                    byType.get(q.type).add(q);
                } catch (Exception e) {
                    CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to load quest {}: {}",
                            file.getFileName(), e.toString());
                }
            }
        } catch (IOException e) {
            CobblemonQuests.LOGGER.error("[CobblemonQuests] Failed to scan quests directory", e);
        }

        // Repeatable quests appear only in the total, not in any per-type count.
        CobblemonQuests.LOGGER.info("[CobblemonQuests] Loaded {} quests ({} daily, {} weekly, {} elite, {} hidden).",
                quests.size(),
                byType.get(QuestType.DAILY).size(),
                byType.get(QuestType.WEEKLY).size(),
                byType.get(QuestType.ELITE_WEEKLY).size(),
                byType.get(QuestType.HIDDEN).size());
    }

    @SuppressWarnings("unused")
    private boolean isEmpty(Path dir) {
        try (DirectoryStream<Path> s = Files.newDirectoryStream(dir, "*.conf")) {
            return !s.iterator().hasNext();
        } catch (IOException e) { return false; }
    }

    private void copyDefaultQuest(String name, Path dir) {
        // Defaults are read from /assets/cobblemonquests/default_quests/ plus the file name.
        try (InputStream in = QuestRegistry.class.getResourceAsStream("/assets/cobblemonquests/default_quests/" + name)) {
            if (in == null) {
                CobblemonQuests.LOGGER.warn("[CobblemonQuests] Bundled quest {} not found in resources.", name);
                return;
            }
            Files.copy(in, dir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
            return;
        } catch (IOException e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to copy default quest {}: {}", name, e.toString());
            return;
        }
    }

    public Quest get(String id) { return quests.get(id); }

    /**
     * Add or replace a quest both in memory and in the byType index, without
     * a full reload().
     */
    public synchronized void put(Quest q) {
        if (q == null) return;
        // When an id is replaced, the old quest leaves its own type's bucket, so a changed type
        // moves the quest between lists. If the old type has no bucket, the removal hits a
        // throwaway list.
        Quest old = quests.put(q.id, q);
        if (old != null) {
            byType.getOrDefault(old.type, new ArrayList<>()).remove(old);
        }
        // computeIfAbsent lets put work even for a type reload never created.
        byType.computeIfAbsent(q.type, k -> new ArrayList<>()).add(q);
    }

    public synchronized boolean delete(String id) {
        Quest old = quests.remove(id);
        if (old == null) return false;
        List<Quest> bucket = byType.get(old.type);
        if (bucket != null) bucket.remove(old);
        return true;
    }

    /**
     * Views reflect later reloads, puts and deletes rather than a snapshot.
     */
    public Collection<Quest> all() { return Collections.unmodifiableCollection(quests.values()); }

    public List<Quest> ofType(QuestType type) {
        // A type with no bucket yields an empty immutable list.
        return Collections.unmodifiableList(byType.getOrDefault(type, List.of()));
    }

    public int size() { return quests.size(); }
}
