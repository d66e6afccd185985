/*
 * Parses a sort id into a constant and sorts a copy of a quest list with that constant's
 * comparator. parse trims and upper-cases the id and turns hyphens into underscores, so
 * "by-rarity" becomes BY_RARITY; blank or unknown ids give NONE.
 */
package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.quest.Quest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Sort comparators for the quest hub.
 */
public enum QuestSortOrder {
    NONE,
    BY_PROGRESS,        // most completed first
    BY_RARITY,          // highest rarity first
    ALPHABETICAL,
    BY_STATUS;          // in-progress before completed

    public static QuestSortOrder parse(String id) {
        if (id == null || id.isBlank()) return NONE;
        try { return QuestSortOrder.valueOf(id.trim().toUpperCase(Locale.ROOT).replace('-', '_')); }
        catch (IllegalArgumentException e) { return NONE; }
    }

    /** Produce a sorted view of {@code original} using this strategy. */
    public List<ActiveQuest> apply(List<ActiveQuest> original) {
        // NONE, null and lists of at most one entry return the caller's own list rather than a
        // copy.
        if (this == NONE || original == null || original.size() <= 1) return original;
        List<ActiveQuest> sorted = new ArrayList<>(original);
        sorted.sort(comparator());
        return sorted;
    }

    private Comparator<ActiveQuest> comparator() {
        return switch (this) {
            // Negating the fraction lets ascending order put 0.9 ahead of 0.2.
            case BY_PROGRESS -> Comparator.comparingDouble(a -> -a.mainFraction());
            case BY_RARITY   -> Comparator.comparingInt(a -> {
                Quest q = CobblemonQuests.get().quests().get(a.questId);
                // Quests absent from the registry get key 0, tying with rarity ordinal 0.
                return q != null ? -q.rarity.ordinal() : 0;
            });
            case ALPHABETICAL -> Comparator.comparing(a -> {
                Quest q = CobblemonQuests.get().quests().get(a.questId);
                // Unknown quests sort by their raw id among lower-cased display names.
                return q != null ? q.displayName.toLowerCase() : a.questId;
            });
            // List.sort is stable, so quests within each status keep their original order.
            case BY_STATUS -> Comparator.comparingInt(a -> a.mainCompleted ? 1 : 0);
            case NONE -> (a, b) -> 0;
        };
    }
}
