package com.quaderia.cobblemonquests.community;

import com.quaderia.cobblemonquests.quest.QuestObjectiveType;
import com.quaderia.cobblemonquests.reward.Reward;

import java.util.Collections;
import java.util.List;

/**
 * One community goal definition. Server-wide progress that all players
 * contribute to. When the target is reached, everyone online gets rewards.
 */
public final class CommunityGoal {

    public final String id;
    public final String displayName;
    public final List<String> description;
    public final String icon;

    public final QuestObjectiveType type;
    public final int target;
    public final List<Reward> rewards;

    /** Bonus rewards for the top contributor of each tier. */
    public final List<Reward> top1Rewards;
    public final List<Reward> top2Rewards;
    public final List<Reward> top3Rewards;

    /** Duration in minutes. 0 = no time limit. If elapsed, goal expires (no reward). */
    public final long durationMinutes;

    public CommunityGoal(String id, String displayName, List<String> description,
                         String icon, QuestObjectiveType type, int target,
                         List<Reward> rewards,
                         List<Reward> top1Rewards, List<Reward> top2Rewards, List<Reward> top3Rewards,
                         long durationMinutes) {
        this.id = id;
        // Null text and lists fall back to defaults, so callers never null-check. List.copyOf
        // rejects null elements, and later edits to the caller's lists do not reach the goal.
        this.displayName = displayName == null ? id : displayName;
        this.description = description == null ? Collections.emptyList() : List.copyOf(description);
        this.icon = icon == null ? "minecraft:filled_map" : icon;
        this.type = type;
        // Target is at least 1, so a zero or negative target still needs one event, and
        // progress/target never divides by zero.
        this.target = Math.max(1, target);
        this.rewards = rewards == null ? Collections.emptyList() : List.copyOf(rewards);
        this.top1Rewards = top1Rewards == null ? Collections.emptyList() : List.copyOf(top1Rewards);
        this.top2Rewards = top2Rewards == null ? Collections.emptyList() : List.copyOf(top2Rewards);
        this.top3Rewards = top3Rewards == null ? Collections.emptyList() : List.copyOf(top3Rewards);
        // Negative durations become 0, which means no time limit.
        this.durationMinutes = Math.max(0, durationMinutes);
    }

    /** The objective type's id, or "?" when the file named a type that did not load. */
    public String typeLabel() {
        return type != null ? type.id() : "?";
    }

    /** Pretty-print the duration. */
    public String durationLabel() {
        if (durationMinutes <= 0) return "<gray>No time limit</gray>";
        if (durationMinutes < 60) return "<yellow>" + durationMinutes + "m</yellow>";
        // Integer division truncates: 90 minutes shows "1h" and 2879 minutes shows "1d".
        if (durationMinutes < 1440) return "<yellow>" + (durationMinutes / 60) + "h</yellow>";
        return "<yellow>" + (durationMinutes / 1440) + "d</yellow>";
    }
}
