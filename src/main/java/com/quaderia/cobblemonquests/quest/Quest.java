/*
 * Holds one immutable quest definition built from parsed config. The constructor requires the id
 * and the main objective, fills defaults for every other missing part, and copies the lists it is
 * given. Equality and hashing use the id alone, so sets and maps treat two quests with the same id
 * as one quest whatever their other fields.
 */
package com.quaderia.cobblemonquests.quest;

import com.quaderia.cobblemonquests.reward.Reward;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Framework-free quest definition. A quest has one main {@link QuestObjective},
 * optionally one {@link BonusObjective}, category, rarity, hidden triggers,
 * rewards, and a display block (name + description).
 */
public final class Quest {

    public final String id;
    public final QuestType type;
    public final QuestCategory category;
    public final QuestRarity rarity;
    public final String displayName;
    public final List<String> description;
    public final String icon;
    public final QuestObjective objective;
    /** Optional bonus goal; may be null. */
    public final BonusObjective bonus;
    public final List<Reward> rewards;
    public final HiddenTriggers hiddenTriggers;
    /** Whether this quest may be completed again. */
    public final boolean repeatable;

    public Quest(String id, QuestType type, QuestCategory category,
                 QuestRarity rarity, String displayName,
                 List<String> description, String icon,
                 QuestObjective objective, BonusObjective bonus,
                 List<Reward> rewards, HiddenTriggers hiddenTriggers,
                 boolean repeatable) {
        // A null id or objective throws NullPointerException. Every other argument may be null and
        // gets a default: type DAILY, category CATCHING, rarity COMMON, name equal to the id, a
        // paper icon, and empty lists and triggers.
        this.id = Objects.requireNonNull(id, "quest id");
        this.type = type == null ? QuestType.DAILY : type;
        this.category = category == null ? QuestCategory.CATCHING : category;
        this.rarity = rarity == null ? QuestRarity.COMMON : rarity;
        this.displayName = displayName == null ? id : displayName;
        // List.copyOf gives an unmodifiable copy, so later changes to the caller's list do not
        // reach the quest; a null element in description or rewards makes it throw.
        this.description = description == null ? Collections.emptyList() : List.copyOf(description);
        this.icon = icon == null ? "minecraft:paper" : icon;
        this.objective = Objects.requireNonNull(objective, "objective");
        this.bonus = bonus;
        this.rewards = rewards == null ? Collections.emptyList() : List.copyOf(rewards);
        this.hiddenTriggers = hiddenTriggers == null ? HiddenTriggers.EMPTY : hiddenTriggers;
        this.repeatable = repeatable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Quest q)) return false;
        // Only the id is compared, which keeps equals consistent with hashCode below.
        return id.equals(q.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
