/*
 * Builds the map of community goals from HOCON files: a server_quests folder under the config
 * directory, seeded from bundled defaults when it holds no .conf file, plus an optional older
 * single-file format. load() drives the whole flow, calling parse() for each goal file and
 * parseLegacy() for each entry of the older file; both fill unset keys with defaults before
 * building a CommunityGoal. Map keys are goal ids, kept in the order the goals were read. A file
 * that fails to parse is logged and skipped without stopping the rest.
 */
package com.quaderia.cobblemonquests.community;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.ConfigLoader;
import com.quaderia.cobblemonquests.quest.QuestObjectiveType;
import com.quaderia.cobblemonquests.reward.Reward;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.hocon.HoconConfigurationLoader;

/**
 * Loads community goals from .conf files in config/cobblemonquests/server_quests/.
 * One file per goal (e.g. catch_5000.conf, win_1000_battles.conf).
 */
public final class CommunityGoalLoader {

    /**
     * Bundled file names copied into the folder on first run; each must exist under the
     * default_server_quests resource path, or copyDefault skips it without a message.
     */
    private static final String[] DEFAULTS = {
            "catch_5000.conf",
            "win_1000_battles.conf"
    };

    private CommunityGoalLoader() {}

    /**
     * Returns a fresh id-keyed map on each call; nothing is cached here, so callers decide what to
     * do with the result.
     */
    public static Map<String, CommunityGoal> load() {
        Map<String, CommunityGoal> out = new LinkedHashMap<>();
        Path dir = FabricLoader.getInstance().getConfigDir().resolve("cobblemonquests").resolve("server_quests");
        // A failure to create the folder is ignored here; the directory scan below then fails and
        // reports it in the log instead.
        try { Files.createDirectories(dir); } catch (IOException ignored) {}

        // Defaults are seeded only when the folder has no .conf file at all, so deleting one
        // default while keeping another does not bring it back.
        if (isEmpty(dir)) {
            for (String name : DEFAULTS) copyDefault(name, dir);
        }

        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.conf")) {
            // Directory order is not sorted, so when two files share an id the one read last
            // replaces the earlier one in the map.
            for (Path file : stream) {
                try {
                    HoconConfigurationLoader loader = HoconConfigurationLoader.builder().path(file).build();
                    ConfigurationNode root = loader.load();
                    CommunityGoal g = parse(root);
                    if (g != null) out.put(g.id, g);
                } catch (Exception e) {
                    CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to load server quest {}: {}",
                            file.getFileName(), e.toString());
                }
            }
        } catch (IOException e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to scan server_quests dir: {}", e.toString());
        }

        // Also load legacy community_goals.conf if it exists
        Path legacy = FabricLoader.getInstance().getConfigDir().resolve("cobblemonquests").resolve("community_goals.conf");
        if (Files.exists(legacy)) {
            try {
                HoconConfigurationLoader loader = HoconConfigurationLoader.builder().path(legacy).build();
                // Goals in the older file sit as a list under the goals key.
                ConfigurationNode root = loader.load().node("goals");
                for (ConfigurationNode child : root.childrenList()) {
                    CommunityGoal g = parseLegacy(child);
                    // Entries from the older file never override a goal of the same id from the
                    // folder, and a repeated id within the older file keeps its first entry.
                    if (g != null && !out.containsKey(g.id)) out.put(g.id, g);
                }
            } catch (Exception e) {
                CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to load community_goals.conf: {}", e.toString());
            }
        }

        CobblemonQuests.LOGGER.info("[CobblemonQuests] Loaded {} server quest(s).", out.size());
        return out;
    }

    /**
     * Returns null when id is missing, which load() drops without logging. Name falls back to the
     * id, icon to minecraft:filled_map, objective type to catch_pokemon, target to 1000 and
     * duration to 0 (no limit); the CommunityGoal constructor then clamps target to at least 1 and
     * duration to at least 0.
     */
    private static CommunityGoal parse(ConfigurationNode root) {
        String id = root.node("id").getString();
        if (id == null) return null;
        ConfigurationNode display = root.node("display");
        String name = display.node("name").getString(id);
        String icon = display.node("icon").getString("minecraft:filled_map");
        List<String> desc = new ArrayList<>();
        // A description that is not a list of strings is discarded, leaving the goal with no
        // description rather than failing the whole file.
        try {
            List<String> l = display.node("description").getList(String.class);
            if (l != null) desc.addAll(l);
        } catch (Exception ignored) {}

        QuestObjectiveType type = QuestObjectiveType.parse(root.node("objective-type").getString("catch_pokemon"));
        int target = root.node("target").getInt(1000);
        long durationMinutes = root.node("duration-minutes").getLong(0L);

        List<Reward> rewards = ConfigLoader.parseRewardList(root.node("rewards"));

        // The three tier lists back the first, second and third place bonuses that
        // CommunityGoalManager pays on completion.
        List<Reward> top1 = ConfigLoader.parseRewardList(root.node("top-1-rewards"));
        List<Reward> top2 = ConfigLoader.parseRewardList(root.node("top-2-rewards"));
        List<Reward> top3 = ConfigLoader.parseRewardList(root.node("top-3-rewards"));

        return new CommunityGoal(id, name, desc, icon, type, target, rewards, top1, top2, top3, durationMinutes);
    }

    /**
     * The older format carries only id, name, objective type, target and rewards; every goal from
     * it gets no description, the default icon, no tier bonuses and no time limit.
     */
    private static CommunityGoal parseLegacy(ConfigurationNode child) {
        String id = child.node("id").getString();
        if (id == null) return null;
        String name = child.node("name").getString(id);
        QuestObjectiveType type = QuestObjectiveType.parse(child.node("objective-type").getString("catch_pokemon"));
        int target = child.node("target").getInt(1000);
        List<Reward> rewards = ConfigLoader.parseRewardList(child.node("rewards"));

        return new CommunityGoal(id, name, List.of(), "minecraft:filled_map", type, target, rewards,
                List.of(), List.of(), List.of(), 0);
    }

    /**
     * True only when a scan succeeds and finds no .conf file; an unreadable folder counts as
     * non-empty, so no defaults are written into it.
     */
    private static boolean isEmpty(Path dir) {
        try (DirectoryStream<Path> s = Files.newDirectoryStream(dir, "*.conf")) {
            return !s.iterator().hasNext();
        } catch (IOException e) { return false; }
    }

    /**
     * Overwrites any file of the same name; a resource missing from the classpath is skipped
     * without a message, while a copy failure is logged.
     */
    private static void copyDefault(String name, Path dir) {
        try (InputStream in = CommunityGoalLoader.class.getResourceAsStream(
                "/assets/cobblemonquests/default_server_quests/" + name)) {
            if (in == null) return;
            Files.copy(in, dir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to copy default server quest {}: {}", name, e.toString());
        }
    }
}
