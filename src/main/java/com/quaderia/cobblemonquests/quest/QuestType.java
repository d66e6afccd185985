package com.quaderia.cobblemonquests.quest;

import java.util.Locale;

/**
 * Kinds of quest: which board a quest lands on and how it resets. Unknown or missing ids parse to
 * {@link #DAILY}.
 */
public enum QuestType {
    DAILY,
    WEEKLY,
    ELITE_WEEKLY,
    HIDDEN,
    REPEATABLE,
    NORMAL;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Case and surrounding whitespace are ignored. Null or unrecognised text becomes DAILY.
     */
    public static QuestType parse(String id) {
        if (id == null) return DAILY;
        try {
            return QuestType.valueOf(id.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return DAILY;
        }
    }
}
