/*
 * Holds an immutable chain definition: an ordered list of quest ids with chain-level rewards, a
 * loop flag and a difficulty label. The constructor fills defaults for any missing parts, and the
 * accessor methods read the steps by position.
 */
package com.quaderia.cobblemonquests.quest;

import com.quaderia.cobblemonquests.reward.Reward;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A quest chain is a named sequence of quest ids with chain-level rewards.
 */
public final class QuestChain {

    public final String id;
    public final String displayName;
    public final List<String> description;
    public final String icon;
    public final List<String> steps; // quest ids in order
    public final List<Reward> rewards;
    public final boolean loopable;
    public final String difficulty; // Easy/Normal/Hard/Expert

    public QuestChain(String id, String displayName, List<String> description,
                      String icon, List<String> steps, List<Reward> rewards,
                      boolean loopable, String difficulty) {
        this.id = Objects.requireNonNull(id);
        this.displayName = displayName == null ? id : displayName;
        this.description = description == null ? Collections.emptyList() : List.copyOf(description);
        this.icon = icon == null ? "minecraft:chain" : icon;
        // Steps are copied as given, so duplicate ids and their order are kept, and index 0 is the
        // first step.
        this.steps = steps == null ? Collections.emptyList() : List.copyOf(steps);
        this.rewards = rewards == null ? Collections.emptyList() : List.copyOf(rewards);
        this.loopable = loopable;
        this.difficulty = difficulty == null ? "Normal" : difficulty;
    }

    /**
     * Matching ignores case, so "HARD" and "hard" both give the red tag. Any label other than
     * easy, hard or expert, including the default "Normal", falls to the yellow Normal tag.
     */
    public String difficultyTag() {
        return switch (difficulty.toLowerCase()) {
            case "easy" -> "<green>Easy</green>";
            case "hard" -> "<red>Hard</red>";
            case "expert" -> "<dark_red><b>Expert</b></dark_red>";
            default -> "<yellow>Normal</yellow>";
        };
    }

    public int stepCount() { return steps.size(); }

    public String stepAt(int index) {
        // Out-of-range indexes give null rather than throwing: with three steps, stepAt(3) and
        // stepAt(-1) both return null.
        if (index < 0 || index >= steps.size()) return null;
        return steps.get(index);
    }
}
