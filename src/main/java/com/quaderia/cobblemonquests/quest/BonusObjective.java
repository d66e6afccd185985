/*
 * Immutable bonus objective; a null description becomes an empty string, and a null reward list
 * becomes an empty list.
 */
package com.quaderia.cobblemonquests.quest;

import com.quaderia.cobblemonquests.reward.Reward;

import java.util.Collections;
import java.util.List;

/**
 * A secondary objective with its own description and rewards.
 */
public final class BonusObjective {
	public final String description;
	public final QuestObjective objective;
	public final List<Reward> rewards;

	public BonusObjective(String description, QuestObjective objective, List<Reward> rewards) {
		this.description = description == null ? "" : description;
		this.objective = objective;
		// List.copyOf takes a snapshot, so later edits to the caller's list never reach this
		// object.
		this.rewards = rewards == null ? Collections.emptyList() : List.copyOf(rewards);
	}
}
