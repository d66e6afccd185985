package com.quaderia.cobblemonquests.quest;

import java.util.Locale;

/**
 * Categories quests are grouped under. Unknown or missing ids parse to
 * {@link #CATCHING}.
 */
public enum QuestCategory {
    CATCHING,
    BATTLING,
    TRAINING,
    EXPLORATION,
    ACTIVITIES;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Case and surrounding whitespace are ignored, so " Battling " gives BATTLING. Null or
     * unrecognised text silently becomes CATCHING.
     */
    public static QuestCategory parse(String id) {
        if (id == null) return CATCHING;
        try {
            return QuestCategory.valueOf(id.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return CATCHING;
        }
    }
}
