package com.quaderia.cobblemonquests.quest;

import java.util.Collections;
import java.util.Set;

/**
 * Per-quest secret unlock conditions. Empty sets and a zero catch count mean
 * no requirement.
 */
public final class HiddenTriggers {
	public static final HiddenTriggers EMPTY = new HiddenTriggers(0, Set.of(), Set.of());

	/** Minimum cumulative catches; never negative. */
	public final int catchesTotal;
	/** Dimension keys (e.g. "minecraft:the_nether"). Empty = no requirement. */
	public final Set<String> dimensions;
	/** Species ids. Empty = no requirement. */
	public final Set<String> speciesCaught;

	public HiddenTriggers(int catchesTotal, Set<String> dimensions, Set<String> speciesCaught) {
		// Negative values clamp to 0, which means no requirement.
		this.catchesTotal = Math.max(0, catchesTotal);
		// Null becomes an empty set. Set.copyOf makes an immutable copy, collapses duplicates and
		// rejects null elements.
		this.dimensions = dimensions == null ? Collections.emptySet() : Set.copyOf(dimensions);
		this.speciesCaught = speciesCaught == null ? Collections.emptySet() : Set.copyOf(speciesCaught);
	}

	/**
	 * True for EMPTY and for any instance built with no requirements.
	 */
	public boolean isEmpty() {
		return catchesTotal == 0 && dimensions.isEmpty() && speciesCaught.isEmpty();
	}
}
