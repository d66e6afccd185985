package com.quaderia.cobblemonquests.tracker;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The bag passed to {@link ProgressTracker} every time an event fires. Trackers
 * fill in only the fields relevant to their event.
 */
public final class TrackerContext {
    public String species;                    // lowercase canonical name
    /**
     * Final: trackers add to this set rather than replace it. Insertion order and no duplicates.
     */
    public final Set<String> types = new LinkedHashSet<>(); // lowercase elemental type ids
    public boolean shiny;
    public boolean legendary;
    public String ballId;                     // lowercase ball id path (poke_ball, etc.)
    public String biomeId;                    // e.g. minecraft:plains
    public String dimensionId;                // e.g. minecraft:overworld
    public String itemId;                     // generic item id (candy etc.)
    public int level;
    public int oldLevel;
    public int newLevel;
    /**
     * Defaults to 1 so most events count as one step. Only fireLevelUp's GAIN_LEVELS context sets
     * a larger value.
     */
    public int delta = 1;
}
