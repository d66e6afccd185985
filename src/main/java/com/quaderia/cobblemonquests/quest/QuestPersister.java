/*
 * Writes a Quest back as a HOCON file under the Fabric config directory, using the same keys
 * QuestLoader reads, and deletes such files. save resolves the path from the quest id, creates
 * missing directories, builds a fresh node tree through writeQuest, writeObjective and
 * writeReward, and then saves it. Failures are logged and reported as false rather than thrown.
 * Values equal to the loader's defaults are left out (false repeatable, empty filters, zero
 * levels, null booleans), so the loader restores them on reload.
 */
package com.quaderia.cobblemonquests.quest;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.reward.Reward;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.hocon.HoconConfigurationLoader;

/**
 * Serialises a {@link Quest} back to HOCON on disk. Comments from the source
 * file are not round-tripped (they are not part of the parsed Quest object)
 * but every field the parser understands is written.
 *
 * <p>Written files land at {@code config/cobblemonquests/quests/<id>.conf}.
 * If a file already exists for that id it is overwritten.
 */
public final class QuestPersister {

    private QuestPersister() {}

    /** @return the target path that {@link #save(Quest)} would write to. */
    public static Path resolveQuestFile(String questId) {
        // Only the path is computed here; nothing touches the disk.
        return FabricLoader.getInstance().getConfigDir()
                .resolve("cobblemonquests")
                .resolve("quests")
                .resolve(questId + ".conf");
    }

    /**
     * Write {@code q} to disk. Creates the directory tree as needed. Returns
     * {@code true} on success.
     */
    public static boolean save(Quest q) {
        // A null quest or a blank id returns false before any file work.
        if (q == null || q.id == null || q.id.isBlank()) return false;
        Path target = resolveQuestFile(q.id);
        try {
            // The parent directory must exist before the loader writes the file; a failure here
            // stops the save with false.
            Files.createDirectories(target.getParent());
        } catch (IOException e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to create quests dir: {}", e.toString());
            return false;
        }
        HoconConfigurationLoader loader = HoconConfigurationLoader.builder().path(target).build();
        try {
            // A new empty node is filled rather than the file's current contents, so keys in an
            // existing file that writeQuest does not produce are lost on save.
            ConfigurationNode root = loader.createNode();
            writeQuest(root, q);
            loader.save(root);
            return true;
        } catch (Exception e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to save quest {}: {}", q.id, e.toString());
            return false;
        }
    }

    public static boolean delete(String questId) {
        Path target = resolveQuestFile(questId);
        try {
            // deleteIfExists returns false when no file exists, so false means either there was
            // nothing to delete or an I/O error occurred and was logged.
            return Files.deleteIfExists(target);
        } catch (IOException e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to delete quest {}: {}", questId, e.toString());
            return false;
        }
    }

    // =====================================================================
    // Writers
    // =====================================================================

    private static void writeQuest(ConfigurationNode root, Quest q) throws Exception {
        root.node("id").set(q.id);
        root.node("type").set(q.type.id());
        root.node("category").set(q.category.id());
        root.node("rarity").set(q.rarity.id());
        // Written only when true; an absent key reads back as false in QuestLoader.
        if (q.repeatable) root.node("repeatable").set(true);

        ConfigurationNode display = root.node("display");
        display.node("name").set(q.displayName);
        display.node("icon").set(q.icon);
        // The description list is written even when it is empty.
        display.node("description").setList(String.class, q.description);

        writeObjective(root.node("objective"), q.objective);

        if (q.bonus != null) {
            ConfigurationNode b = root.node("bonus");
            b.node("description").set(q.bonus.description);
            writeObjective(b.node("objective"), q.bonus.objective);
            ConfigurationNode rewards = b.node("rewards");
            for (Reward r : q.bonus.rewards) {
                writeReward(rewards.appendListNode(), r);
            }
        }

        ConfigurationNode rewards = root.node("rewards");
        for (Reward r : q.rewards) {
            writeReward(rewards.appendListNode(), r);
        }

        // Triggers are written only for hidden quests, because QuestLoader reads them only for
        // that type. Dimensions and species go under the list keys alone; any single-form values
        // the loader merged in come back as entries of these lists.
        if (q.type == QuestType.HIDDEN && !q.hiddenTriggers.isEmpty()) {
            ConfigurationNode triggers = root.node("triggers");
            if (q.hiddenTriggers.catchesTotal > 0) {
                // A total of 0 is omitted, since the loader uses 0 when the key is absent.
                triggers.node("on_milestone", "catches_total").set(q.hiddenTriggers.catchesTotal);
            }
            if (!q.hiddenTriggers.dimensions.isEmpty()) {
                triggers.node("on_dimensions_enter")
                        .setList(String.class, new ArrayList<>(q.hiddenTriggers.dimensions));
            }
            if (!q.hiddenTriggers.speciesCaught.isEmpty()) {
                triggers.node("on_species_catch_any")
                        .setList(String.class, new ArrayList<>(q.hiddenTriggers.speciesCaught));
            }
        }
    }

    private static void writeObjective(ConfigurationNode node, QuestObjective o) throws Exception {
        node.node("type").set(o.type.id());
        node.node("target").set(o.target);
        QuestObjective.Filters f = o.filters;
        if (f == null) return;
        ConfigurationNode filters = node.node("filters");
        // Each filter is written only when it constrains something, mirroring the loader defaults.
        // Species, types and balls come out lower-case because Filters stores them that way.
        if (!f.species.isEmpty()) {
            filters.node("species").setList(String.class, new ArrayList<>(f.species));
        }
        if (!f.types.isEmpty()) {
            filters.node("types").setList(String.class, new ArrayList<>(f.types));
        }
        if (!f.balls.isEmpty()) {
            filters.node("balls").setList(String.class, new ArrayList<>(f.balls));
        }
        if (!f.biomes.isEmpty()) {
            filters.node("biomes").setList(String.class, new ArrayList<>(f.biomes));
        }
        if (!f.dimensions.isEmpty()) {
            filters.node("dimensions").setList(String.class, new ArrayList<>(f.dimensions));
        }
        if (f.shiny != null) filters.node("shiny").set(f.shiny);
        if (f.legendary != null) filters.node("legendary").set(f.legendary);
        if (f.item != null) filters.node("item").set(f.item);
        if (f.minLevel > 0) filters.node("min-level").set(f.minLevel);
        if (f.maxLevel > 0) filters.node("max-level").set(f.maxLevel);
    }

    private static void writeReward(ConfigurationNode node, Reward r) throws Exception {
        // The reward type is written as the lower-case name of its enum constant.
        node.node("type").set(r.type.name().toLowerCase(Locale.ROOT));
        if (r.amount != null && r.amount.signum() != 0) {
            // A missing or zero amount is omitted; otherwise the amount is written as a plain
            // decimal string.
            node.node("amount").set(r.amount.toPlainString());
        }
        if (r.item != null) node.node("item").set(r.item);
        // A count of 1 or less is not written.
        if (r.count > 1) node.node("count").set(r.count);
        if (r.key != null) node.node("key").set(r.key);
        if (r.command != null) node.node("command").set(r.command);
        if (r.display != null && !r.display.isBlank()) node.node("display").set(r.display);
    }
}
