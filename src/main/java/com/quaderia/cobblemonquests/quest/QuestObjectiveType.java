package com.quaderia.cobblemonquests.quest;

import java.util.Locale;

/**
 * What a quest objective counts. The trackers report these, and every switch over them is
 * exhaustive, so a new constant needs a case in each.
 */
public enum QuestObjectiveType {
    CATCH_POKEMON,
    WIN_BATTLE,
    LEVEL_UP,
    GAIN_LEVELS,
    EVOLVE_POKEMON,
    USE_CANDY,
    USE_POKEBALL,
    VISIT_BIOME,
    VISIT_DIMENSION,
    COMPLETE_POKEHUNT,
    COMPLETE_RAID,
    HATCH_EGG,
    DEFEAT_WILD,
    CATCH_SHINY,
    CATCH_LEGENDARY;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Case and surrounding whitespace are ignored. Null or unrecognised text gives null, so the
     * caller can skip what it cannot count.
     */
    public static QuestObjectiveType parse(String id) {
        if (id == null) return null;
        try {
            return QuestObjectiveType.valueOf(id.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
