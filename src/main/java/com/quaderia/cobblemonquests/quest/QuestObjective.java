package com.quaderia.cobblemonquests.quest;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * An objective a player must satisfy to complete a quest. Filters are a
 * set of optional constraints (species, types, biome, pokeball, etc). A
 * filter with a null/empty field is treated as "unconstrained".
 */
public final class QuestObjective {

    public final QuestObjectiveType type;
    public final int target;
    public final Filters filters;

    public QuestObjective(QuestObjectiveType type, int target, Filters filters) {
        this.type = type;
        // Zero or negative targets become 1, so an objective always needs at least one unit of
        // progress.
        this.target = Math.max(1, target);
        this.filters = filters == null ? Filters.EMPTY : filters;
    }

    /**
     * Filter block. Species, type and ball sets are stored lower-case for
     * case-insensitive matching. Numeric filters {@code minLevel}/{@code maxLevel}
     * use {@code 0} for no constraint. Boolean filters use {@code null} for
     * "no constraint", {@code true} for "must be true", {@code false} for
     * "must be false".
     */
    public static final class Filters {

        /**
         * Shared filter with no constraints that matches everything.
         */
        public static final Filters EMPTY = new Filters(
                Set.of(), Set.of(), Set.of(), Set.of(), Set.of(),
                null, null, null, 0, 0);

        public final Set<String> species;
        public final Set<String> types;
        public final Set<String> balls;
        public final Set<String> biomes;
        public final Set<String> dimensions;
        public final Boolean shiny;
        public final Boolean legendary;
        public final String item;
        public final int minLevel;
        // 0 means no cap.
        public final int maxLevel;

        public Filters(Set<String> species, Set<String> types, Set<String> balls,
                       Set<String> biomes, Set<String> dimensions,
                       Boolean shiny, Boolean legendary, String item,
                       int minLevel, int maxLevel) {
            this.species = species == null ? Collections.emptySet() : Set.copyOf(lower(species));
            this.types = types == null ? Collections.emptySet() : Set.copyOf(lower(types));
            this.balls = balls == null ? Collections.emptySet() : Set.copyOf(lower(balls));
            // Biomes and dimensions are not lower-cased. Their matching is case-sensitive, unlike
            // species, types and balls.
            this.biomes = biomes == null ? Collections.emptySet() : Set.copyOf(biomes);
            this.dimensions = dimensions == null ? Collections.emptySet() : Set.copyOf(dimensions);
            this.shiny = shiny;
            this.legendary = legendary;
            this.item = item;
            this.minLevel = Math.max(0, minLevel);
            // A negative max-level becomes 0, which means no cap.
            this.maxLevel = maxLevel > 0 ? maxLevel : 0;
        }

        /**
         * Nulls are dropped. ROOT locale keeps the lower-casing independent of the server's
         * default locale.
         */
        private static Set<String> lower(Set<String> in) {
            LinkedHashSet<String> out = new LinkedHashSet<>();
            for (String s : in) if (s != null) out.add(s.toLowerCase(Locale.ROOT));
            return out;
        }

        /**
         * An empty filter matches anything, including null. A non-empty filter never matches null.
         */
        public boolean speciesMatches(String species) {
            if (this.species.isEmpty()) return true;
            if (species == null) return false;
            return this.species.contains(species.toLowerCase(Locale.ROOT));
        }

        /**
         * Whether any of the provided types matches the quest's type filter.
         * Empty filter = always match.
         */
        public boolean typesMatches(List<String> pokemonTypes) {
            if (types.isEmpty()) return true;
            if (pokemonTypes == null) return false;
            for (String t : pokemonTypes) {
                if (t != null && types.contains(t.toLowerCase(Locale.ROOT))) return true;
            }
            return false;
        }

        public boolean ballMatches(String ballId) {
            if (balls.isEmpty()) return true;
            if (ballId == null) return false;
            return balls.contains(ballId.toLowerCase(Locale.ROOT));
        }

        public boolean biomeMatches(String biomeId) {
            if (biomes.isEmpty()) return true;
            if (biomeId == null) return false;
            return biomes.contains(biomeId);
        }

        public boolean dimensionMatches(String dimId) {
            if (dimensions.isEmpty()) return true;
            if (dimId == null) return false;
            return dimensions.contains(dimId);
        }

        public boolean shinyMatches(boolean isShiny) {
            // Null accepts both values.
            return shiny == null || shiny == isShiny;
        }

        public boolean legendaryMatches(boolean isLegendary) {
            return legendary == null || legendary == isLegendary;
        }

        /**
         * A null item filter matches everything. Otherwise the comparison ignores case.
         */
        public boolean itemMatches(String itemId) {
            if (item == null) return true;
            if (itemId == null) return false;
            return item.equalsIgnoreCase(itemId);
        }

        public boolean levelMatches(int level) {
            if (level <= 0) return true; // unknown level → don't enforce
            // Bounds are inclusive: min 10 and max 20 accept 10 and 20 but reject 9 and 21. A min
            // above the max rejects every known level.
            if (minLevel > 0 && level < minLevel) return false;
            if (maxLevel > 0 && level > maxLevel) return false;
            return true;
        }
    }
}
