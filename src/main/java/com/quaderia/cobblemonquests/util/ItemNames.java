package com.quaderia.cobblemonquests.util;

import com.quaderia.cobblemonquests.CobblemonQuests;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Resolves a namespaced item identifier (e.g. {@code "cobblemon:poke_ball"})
 * to its registered display name via the item registry and
 * {@code class_1792#method_7848()}.
 *
 * <p>Unknown / invalid ids fall back to the raw string and emit a one-time
 * warn per id so typos in a config surface in the log without flooding it.
 */
public final class ItemNames {

    /**
     * Holds one entry per distinct bad id for the whole process, so each id warns at most once.
     */
    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();

    private ItemNames() {}

    /**
     * Resolve {@code id} to a display name. A null or blank id returns "?";
     * an invalid or not-registered id returns the raw string.
     *
     * <p>Explicit overrides in {@code overrides} take priority over registry
     * lookups.
     */
    public static String displayName(String id, Map<String, String> overrides) {
        if (id == null || id.isBlank()) return "?";
        if (overrides != null) {
            String override = overrides.get(id);
            // A blank override is ignored, and the registry decides instead.
            if (override != null && !override.isBlank()) return override;
        }
        class_2960 parsed = class_2960.method_12829(id);
        if (parsed == null) {
            warnOnce(id, "invalid identifier");
            return id;
        }
        class_1792 item = class_7923.field_41178.method_10223(parsed);
        // An unknown id can come back as class_1802.field_8162 instead of null. The registry check
        // keeps an id that is really registered as that item.
        if ((item == null || item == class_1802.field_8162)
            && !class_7923.field_41178.method_10250(parsed)) {
            warnOnce(id, "not in registry");
            return id;
        }
        try {
            // If item is null here, the exception is caught below and the raw id is returned.
            return item.method_7848().getString();
        } catch (Throwable t) {
            warnOnce(id, "name lookup failed: " + t);
            return id;
        }
    }

    private static void warnOnce(String id, String reason) {
        if (WARNED.add(id)) {
            CobblemonQuests.LOGGER.warn(
                "[CobblemonQuests] Item id '{}' could not be resolved for tooltip ({}); falling back to raw id.",
                id, reason);
        }
    }
}
