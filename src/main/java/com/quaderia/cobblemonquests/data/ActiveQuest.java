/*
 * Holds one player's progress on one assigned quest: a counter, target and completed/claimed flags
 * for the main objective and for an optional bonus, plus ordered sets of ids already counted.
 * Instances come from a quest definition through from, or are rebuilt field by field when a save
 * is read. The increment methods cap progress at the target and latch completion, and the fraction
 * methods report progress between 0 and 1.
 */
package com.quaderia.cobblemonquests.data;

import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestType;

import java.time.Instant;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A player-active instance of a quest: the quest's id plus the player's own progress
 * on its main objective and optional bonus.
 */
public final class ActiveQuest {

    public final String questId;
    public final QuestType type;
    public final Instant assignedAt;

    public int mainProgress;
    public int mainTarget;
    public boolean mainCompleted;
    public boolean mainClaimed;

    public int bonusProgress;
    public int bonusTarget;
    public boolean bonusCompleted;
    public boolean bonusClaimed;

    /** Optional sub-tracking: ids already counted toward the main objective and the bonus. */
    public final Set<String> visitedIds = new LinkedHashSet<>();
    public final Set<String> visitedBonusIds = new LinkedHashSet<>();

    public ActiveQuest(String questId, QuestType type, Instant assignedAt, int mainTarget, int bonusTarget) {
        this.questId = questId;
        this.type = type;
        this.assignedAt = assignedAt == null ? Instant.now() : assignedAt;
        // Clamped to at least 1 so the main objective can always complete and mainFraction never
        // divides by zero; a bonus target of 0 means the quest has no bonus.
        this.mainTarget = Math.max(1, mainTarget);
        this.bonusTarget = Math.max(0, bonusTarget);
    }

    /**
     * A quest with no bonus gets bonusTarget 0, so hasBonus is false and incrementBonus does
     * nothing.
     */
    public static ActiveQuest from(Quest q) {
        return new ActiveQuest(
                q.id,
                q.type,
                Instant.now(),
                q.objective.target,
                q.bonus != null ? q.bonus.objective.target : 0);
    }

    public boolean hasBonus() {
        return bonusTarget > 0;
    }

    /**
     * A negative delta counts as 0, and once completed further calls change nothing. Example:
     * target 5, progress 4, delta 3 gives 7, capped to 5 with mainCompleted set.
     */
    public void incrementMain(int delta) {
        if (mainCompleted) return;
        mainProgress += Math.max(0, delta);
        if (mainProgress >= mainTarget) {
            mainProgress = mainTarget;
            mainCompleted = true;
        }
    }

    public void incrementBonus(int delta) {
        if (!hasBonus() || bonusCompleted) return;
        bonusProgress += Math.max(0, delta);
        if (bonusProgress >= bonusTarget) {
            bonusProgress = bonusTarget;
            bonusCompleted = true;
        }
    }

    /**
     * The fields are public, so mainTarget can still be set to 0 after construction; that case
     * reports full progress.
     */
    public float mainFraction() {
        if (mainTarget <= 0) return 1f;
        return Math.min(1f, (float) mainProgress / mainTarget);
    }

    public float bonusFraction() {
        // With no bonus this reports 0, unlike mainFraction's 1 for a zero target.
        if (bonusTarget <= 0) return 0f;
        return Math.min(1f, (float) bonusProgress / bonusTarget);
    }
}
