package com.quaderia.cobblemonquests.community;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.reward.Reward;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.hocon.HoconConfigurationLoader;

/**
 * Persists a {@link CommunityGoal} to its own HOCON file.
 *
 * <p>Path: {@code config/cobblemonquests/server_quests/<id>.conf}
 */
public final class CommunityGoalPersister {

    private CommunityGoalPersister() { }

    /** Resolve the on-disk file for a community goal id. Pure path math, no disk access. */
    public static Path resolveFile(String goalId) {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("cobblemonquests").resolve("server_quests")
                .resolve(goalId + ".conf");
    }

    /**
     * Save (or overwrite) the goal to disk. Returns true on success and false
     * on any I/O / serialisation failure; serialisation failures are logged.
     */
    public static boolean save(CommunityGoal goal) {
        if (goal == null) return false;
        Path file = resolveFile(goal.id);
        try {
            // A failure to create the directory returns false without any log line, unlike the
            // serialisation path below.
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            return false;
        }

        HoconConfigurationLoader loader = HoconConfigurationLoader.builder()
                .path(file)
                .build();
        try {
            ConfigurationNode root = loader.createNode();

            root.node("id").set(goal.id);
            // A goal with no type is saved as catch_pokemon, so the file always has an
            // objective-type entry.
            root.node("objective-type").set(goal.type != null ? goal.type.id() : "catch_pokemon");
            root.node("target").set(goal.target);
            root.node("duration-minutes").set(goal.durationMinutes);

            ConfigurationNode display = root.node("display");
            display.node("name").set(goal.displayName);
            display.node("icon").set(goal.icon);
            // The description is copied into a fresh list. A null description throws here, is
            // caught below and is logged as a failed save.
            display.node("description").setList(String.class, new ArrayList<>(goal.description));

            writeRewards(root.node("rewards"), goal.rewards);
            writeRewards(root.node("top-1-rewards"), goal.top1Rewards);
            writeRewards(root.node("top-2-rewards"), goal.top2Rewards);
            writeRewards(root.node("top-3-rewards"), goal.top3Rewards);

            loader.save(root);
            return true;
        } catch (Exception e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to save server quest {}: {}", goal.id, e.toString());
            return false;
        }
    }

    /**
     * Delete the on-disk file for a goal. Returns true if the file was
     * removed; false if it didn't exist or removal failed.
     */
    public static boolean delete(String goalId) {
        try {
            return Files.deleteIfExists(resolveFile(goalId));
        } catch (IOException e) {
            return false;
        }
    }

    private static void writeRewards(ConfigurationNode node, List<Reward> rewards) throws Exception {
        // Each reward list must be non-null. A null list throws, and the whole save returns false.
        for (Reward r : rewards) {
            ConfigurationNode n = node.appendListNode();
            n.node("type").set(r.type.name().toLowerCase(Locale.ROOT));
            // Null and zero amounts are left out. toPlainString keeps plain digits, so 1E+3 is
            // written as 1000.
            if (r.amount != null && r.amount.signum() != 0) n.node("amount").set(r.amount.toPlainString());
            if (r.item != null) n.node("item").set(r.item);
            // Only counts above 1 are written; 1, 0 and negatives are all omitted.
            if (r.count > 1) n.node("count").set(r.count);
            if (r.key != null) n.node("key").set(r.key);
            if (r.command != null) n.node("command").set(r.command);
        }
    }
}
