package com.quaderia.cobblemonquests.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.function.ToIntFunction;

/**
 * Weighted random pick helper.
 *
 * <p>Negative weights count as 0, so items with weight 0 are never picked
 * while the total is positive. If the total weight is zero, an item is
 * picked uniformly at random.
 */
public final class RandomWeighted {

    private RandomWeighted() {}

    /**
     * Pick one entry from {@code items} using {@code weightFn} against the
     * provided RNG. Returns null only when {@code items} is null or empty.
     */
    public static <T> T pick(Collection<T> items, ToIntFunction<T> weightFn, Random rng) {
        if (items == null || items.isEmpty()) return null;
        long totalWeight = 0;
        // The items are copied once, so both passes walk the same order.
        List<T> ordered = new ArrayList<>(items);
        // weightFn runs twice per item and must give the same value both times. The total is a
        // long, so large int weights cannot overflow it.
        for (T t : ordered) totalWeight += Math.max(0, weightFn.applyAsInt(t));
        if (totalWeight <= 0) return ordered.get(rng.nextInt(ordered.size()));
        // The roll lies in [0, total). For weights 1 and 3 the total is 4: a roll of 0 picks the
        // first item, and 1 to 3 pick the second.
        long roll = (long) (rng.nextDouble() * totalWeight);
        long cumulative = 0;
        for (T t : ordered) {
            cumulative += Math.max(0, weightFn.applyAsInt(t));
            if (roll < cumulative) return t;
        }
        // Reached only if the second pass sums lower than the first.
        return ordered.get(ordered.size() - 1);
    }
}
