package com.quaderia.cobblemonquests.pool;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestCategory;
import com.quaderia.cobblemonquests.quest.QuestRarity;
import com.quaderia.cobblemonquests.quest.QuestRegistry;
import com.quaderia.cobblemonquests.quest.QuestType;
import com.quaderia.cobblemonquests.util.RandomWeighted;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Handles rarity-weighted random selection from the quest registry, with
 * anti-repeat guards (exclusion set + optional category spread).
 */
public final class QuestPool {
	private final QuestRegistry registry;
	private final Random rng = new Random();

	public QuestPool(QuestRegistry registry) {
		this.registry = registry;
	}

	public List<Quest> pickDaily(int count, Collection<String> exclude) {
		return pick(QuestType.DAILY, count, exclude);
	}

	public List<Quest> pickWeekly(int count, Collection<String> exclude) {
		return pick(QuestType.WEEKLY, count, exclude);
	}

	public Quest pickEliteWeekly(Collection<String> exclude) {
		return pickOne(registry.ofType(QuestType.ELITE_WEEKLY), exclude);
	}

	/**
	 * Pick {@code count} distinct quests of the given type, respecting the
	 * exclusion set and (if configured) spreading across {@link QuestCategory}.
	 * If exclusions leave the result short, they are relaxed; fewer than
	 * {@code count} entries are returned only when the pool itself is too
	 * small, which is logged as a warning.
	 */
	public List<Quest> pick(QuestType type, int count, Collection<String> exclude) {
		// Copied because picked quests are removed below; this leaves the registry's list
		// untouched.
		List<Quest> pool = new ArrayList<>(registry.ofType(type));
		// Captured before removals so the final warning reports the real pool size.
		final int poolSize = pool.size();
		// A count of zero or less returns an empty list without a warning. An empty pool warns
		// only when quests were actually requested.
		if (pool.isEmpty() || count <= 0) {
			if (count > 0) {
				CobblemonQuests.LOGGER.warn("[CobblemonQuests] Quest pool is empty for type {} — "
					+ "assignment requested {} quest(s) but none exist.", type, count);
			}
			return Collections.emptyList();
		}
		Set<String> blocked = new HashSet<>();
		// Copied so that adding picked ids does not modify the caller's collection.
		if (exclude != null) blocked.addAll(exclude);

		CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
		boolean spread = "spread".equalsIgnoreCase(cfg.pools.categoryBalance);

		List<Quest> picks = new ArrayList<>(count);
		Set<QuestCategory> usedCategories = EnumSet.noneOf(QuestCategory.class);

		while (picks.size() < count && !pool.isEmpty()) {
			// Prefer non-excluded AND (if spread) a category not yet present.
			List<Quest> candidates = new ArrayList<>();
			for (Quest q : pool) {
				if (blocked.contains(q.id)) continue;
				// A quest whose category is already used is skipped only while some unblocked
				// quest of an unused category remains. Once every remaining category is used,
				// repeats are allowed.
				if (spread && usedCategories.contains(q.category)
					&& hasUnusedCategory(pool, blocked, usedCategories)) continue;
				candidates.add(q);
			}
			if (candidates.isEmpty()) {
				// Relax the category rule but keep the id-exclusion hard.
				for (Quest q : pool) if (!blocked.contains(q.id)) candidates.add(q);
			}
			if (candidates.isEmpty()) break;

			Quest picked = RandomWeighted.pick(candidates, this::rarityWeight, rng);
			if (picked == null) break;
			picks.add(picked);
			blocked.add(picked.id); // enforce within-pick uniqueness
			usedCategories.add(picked.category);
			// Removing the pick shrinks the pool, so the loop always ends.
			pool.remove(picked);
		}
		// Exclusion fallback: if the exclusion set left us short, ignore
		// exclusions and accept repeats rather than leaving the player with
		// fewer quests than configured.
		if (picks.size() < count) {
			// Fallback candidates come from a fresh copy of the registry list. Only ids already
			// picked are excluded, so caller exclusions and category spread no longer apply.
			List<Quest> full = new ArrayList<>(registry.ofType(type));
			Set<String> pickedIds = new HashSet<>();
			for (Quest q : picks) pickedIds.add(q.id);
			while (picks.size() < count) {
				List<Quest> candidates = new ArrayList<>();
				for (Quest q : full) {
					if (pickedIds.contains(q.id)) continue;
					candidates.add(q);
				}
				if (candidates.isEmpty()) break;
				Quest picked = RandomWeighted.pick(candidates, this::rarityWeight, rng);
				if (picked == null) break;
				picks.add(picked);
				pickedIds.add(picked.id);
			}
			// Logged every time the fallback runs, including when it still falls short.
			CobblemonQuests.LOGGER.info("[CobblemonQuests] Exclusion fallback engaged for {}: "
				+ "after filtering {} exclusion(s), relaxed to full pool to reach {}/{} quests.",
				type, exclude == null ? 0 : exclude.size(), picks.size(), count);
		}
		// Reached only when the type has fewer distinct quests than count.
		if (picks.size() < count) {
			CobblemonQuests.LOGGER.warn("[CobblemonQuests] Pool for {} produced {}/{} quests (pool size {}, exclusions {}). "
				+ "Add more quest definitions of this type.",
				type, picks.size(), count, poolSize, exclude == null ? 0 : exclude.size());
		}
		return picks;
	}

	/** Helper: pick exactly one (or null if there are no candidates). */
	public Quest pickOne(Collection<Quest> candidates, Collection<String> exclude) {
		if (candidates == null || candidates.isEmpty()) return null;
		List<Quest> filtered = new ArrayList<>();
		for (Quest q : candidates) {
			if (exclude != null && exclude.contains(q.id)) continue;
			filtered.add(q);
		}
		// If exclusions remove every candidate, the exclusions are ignored and all candidates are
		// used.
		if (filtered.isEmpty()) filtered.addAll(candidates);
		return RandomWeighted.pick(filtered, this::rarityWeight, rng);
	}

	private int rarityWeight(Quest q) {
		CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
		Integer w = cfg.pools.rarityWeights.get(q.rarity.id());
		// Negative configured weights are treated as 0.
		if (w != null) return Math.max(0, w);
		// The defaults sum to 100, so with none configured COMMON is picked 60% of the time when
		// all four rarities are candidates.
		return switch (q.rarity) {
			case COMMON -> 60;
			case RARE -> 25;
			case EPIC -> 12;
			case LEGENDARY -> 3;
		};
	}

	private boolean hasUnusedCategory(List<Quest> pool, Set<String> blocked, Set<QuestCategory> used) {
		for (Quest q : pool) {
			if (blocked.contains(q.id)) continue;
			if (!used.contains(q.category)) return true;
		}
		return false;
	}

	/** Size of a given pool. */
	public int sizeOfType(QuestType type) {
		return registry.ofType(type).size();
	}

	public QuestRegistry registry() {
		return registry;
	}

	/** Roll a rarity according to configured weights. */
	public QuestRarity rollRarity() {
		CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
		List<QuestRarity> all = new ArrayList<>();
		for (QuestRarity r : QuestRarity.values()) all.add(r);
		return RandomWeighted.pick(all,
			r -> Math.max(0, cfg.pools.rarityWeights.getOrDefault(r.id(), 1)),
			rng);
	}
}
