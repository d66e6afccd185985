/*
 * Turns one HOCON quest file into a Quest by reading the top-level keys, a display block, the main
 * objective, an optional bonus and, for hidden quests only, trigger lists. loadFromFile reads the
 * file and hands the root node to parse. parse throws IllegalArgumentException on a missing id or
 * objective, and loadFromFile turns any such failure into a logged warning and a null result.
 * Missing optional keys fall back to defaults here or in the Quest and QuestObjective
 * constructors.
 */
package com.quaderia.cobblemonquests.quest;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.ConfigLoader;
import com.quaderia.cobblemonquests.reward.Reward;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.hocon.HoconConfigurationLoader;

/**
 * Parses a single quest HOCON file into a {@link Quest}. Invalid quest data
 * is logged as a warning and yields {@code null} so one malformed file
 * can't break the whole load.
 */
public final class QuestLoader {

    private QuestLoader() {}

    public static Quest loadFromFile(Path file) throws IOException {
        HoconConfigurationLoader loader = HoconConfigurationLoader.builder().path(file).build();
        // I/O failures while reading propagate as IOException; only the parse step below is caught
        // and turned into null.
        ConfigurationNode root = loader.load();
        try {
            return parse(root, file.getFileName().toString());
        } catch (Exception e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Skipping invalid quest file {}: {}",
                    file.getFileName(), e.toString());
            return null;
        }
    }

    public static Quest parse(ConfigurationNode root, String sourceLabel) {
        String id = root.node("id").getString();
        if (id == null || id.isBlank()) {
            throw new IllegalArgumentException(sourceLabel + ": missing 'id'");
        }
        // Absent keys supply these default strings. Category and rarity parsing also map unknown
        // names back to catching and common.
        QuestType type = QuestType.parse(root.node("type").getString("daily"));
        QuestCategory category = QuestCategory.parse(root.node("category").getString("catching"));
        QuestRarity rarity = QuestRarity.parse(root.node("rarity").getString("common"));

        ConfigurationNode display = root.node("display");
        String name = display.node("name").getString(id);
        String icon = display.node("icon").getString("minecraft:paper");
        List<String> desc = readStringList(display.node("description"));

        // Without a usable main objective the quest cannot load, so this throws. A bad bonus
        // objective, by contrast, is simply dropped.
        QuestObjective objective = parseObjective(root.node("objective"));
        if (objective == null) {
            throw new IllegalArgumentException(id + ": missing or invalid 'objective'");
        }

        // Optional single bonus objective with its own rewards.
        BonusObjective bonus = null;
        ConfigurationNode bonusNode = root.node("bonus");
        // virtual() means the key is absent from the file. A bonus block whose objective is
        // missing or has an unknown type leaves bonus null, with no warning.
        if (!bonusNode.virtual()) {
            QuestObjective bonusObj = parseObjective(bonusNode.node("objective"));
            if (bonusObj != null) {
                String bonusDesc = bonusNode.node("description").getString("");
                List<Reward> bonusRewards = ConfigLoader.parseRewardList(bonusNode.node("rewards"));
                bonus = new BonusObjective(bonusDesc, bonusObj, bonusRewards);
            }
        }

        List<Reward> rewards = ConfigLoader.parseRewardList(root.node("rewards"));
        boolean repeatable = root.node("repeatable").getBoolean(false);

        // Hidden triggers are only read for HIDDEN quests; if absent the
        // quest still loads with empty triggers.
        HiddenTriggers triggers = HiddenTriggers.EMPTY;
        if (type == QuestType.HIDDEN) {
            ConfigurationNode t = root.node("triggers");
            if (!t.virtual()) {
                // Single and list forms are merged into insertion-ordered sets, so a value given
                // in both appears once, with the single form first. For example,
                // on_dimension_enter = "a" plus on_dimensions_enter = ["a","b"] yields {a, b}.
                int catches = t.node("on_milestone", "catches_total").getInt(0);
                Set<String> dims = new LinkedHashSet<>();
                String singleDim = t.node("on_dimension_enter").getString();
                if (singleDim != null && !singleDim.isBlank()) dims.add(singleDim);
                dims.addAll(readStringList(t.node("on_dimensions_enter")));
                Set<String> species = new LinkedHashSet<>();
                String singleSpecies = t.node("on_species_catch").getString();
                if (singleSpecies != null && !singleSpecies.isBlank()) species.add(singleSpecies);
                species.addAll(readStringList(t.node("on_species_catch_any")));
                triggers = new HiddenTriggers(catches, dims, species);
            }
        }

        return new Quest(id, type, category, rarity, name, desc, icon,
                objective, bonus, rewards, triggers, repeatable);
    }

    private static QuestObjective parseObjective(ConfigurationNode node) {
        if (node == null || node.virtual()) return null;
        // An unknown or missing objective type makes the whole objective null, which both callers
        // treat as absent.
        QuestObjectiveType otype = QuestObjectiveType.parse(node.node("type").getString());
        if (otype == null) return null;
        // Target defaults to 1, and QuestObjective raises any value below 1 to 1, so target = 0
        // behaves like 1.
        int target = node.node("target").getInt(1);
        ConfigurationNode f = node.node("filters");
        Set<String> species = new LinkedHashSet<>(readStringList(f.node("species")));
        Set<String> types = new LinkedHashSet<>(readStringList(f.node("types")));
        Set<String> balls = new LinkedHashSet<>(readStringList(f.node("balls")));
        Set<String> biomes = new LinkedHashSet<>(readStringList(f.node("biomes")));
        Set<String> dimensions = new LinkedHashSet<>(readStringList(f.node("dimensions")));
        Boolean shiny = optionalBool(f.node("shiny"));
        Boolean legendary = optionalBool(f.node("legendary"));
        String item = f.node("item").getString();
        // Level bounds default to 0, which Filters reads as no bound.
        int minLevel = f.node("min-level").getInt(0);
        int maxLevel = f.node("max-level").getInt(0);
        QuestObjective.Filters filters = new QuestObjective.Filters(
                species, types, balls, biomes, dimensions,
                shiny, legendary, item, minLevel, maxLevel);
        return new QuestObjective(otype, target, filters);
    }

    private static List<String> readStringList(ConfigurationNode node) {
        // Absent nodes give an immutable empty list. Null and blank entries are dropped, so ["",
        // "pikachu"] yields [pikachu].
        if (node == null || node.virtual()) return List.of();
        try {
            List<String> list = node.getList(String.class);
            if (list == null) return List.of();
            List<String> out = new ArrayList<>(list.size());
            for (String s : list) {
                if (s != null && !s.isBlank()) out.add(s);
            }
            return out;
        } catch (Exception e) {
            // If reading as a list throws, the node is read as one string and wrapped, so a lone
            // scalar value still acts as a one-item list.
            String single = node.getString();
            return single == null || single.isBlank() ? List.of() : List.of(single);
        }
    }

    private static Boolean optionalBool(ConfigurationNode node) {
        // A missing or empty node returns null, which Filters treats as no constraint rather than
        // as false.
        if (node == null || node.virtual() || node.empty()) return null;
        try {
            // get(Boolean.class) throws on a value that is no boolean, where getBoolean gives false.
            return node.get(Boolean.class);
        } catch (Exception e) {
            // A non-boolean value also gives null, so a bad value removes that filter instead of
            // failing the whole quest.
            return null;
        }
    }
}
