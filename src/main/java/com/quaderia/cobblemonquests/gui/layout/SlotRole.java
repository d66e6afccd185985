package com.quaderia.cobblemonquests.gui.layout;

import java.util.Locale;

/**
 * Role assigned to one slot in the player-facing menu (the inventory-slot
 * dimension of {@link GuiLayoutConfig}). Describes what UI element occupies
 * an inventory position (border pane, label, quest card, action button).
 *
 * @see SlotEntry
 */
public enum SlotRole {
    /** Surrounding border pane (color configurable). */
    BORDER,
    /** Filler item slot (any {@code namespace:path} item id). */
    FILLER,
    /** Divider strip (cosmetic — distinct from BORDER so it can be coloured
     *  differently). */
    DIVIDER,
    /** Daily column header. */
    DAILY_LABEL,
    /** Weekly column header. */
    WEEKLY_LABEL,
    /** Daily quest card — its {@code index} picks which daily quest this
     *  slot shows. */
    DAILY_QUEST,
    /** Weekly quest card. */
    WEEKLY_QUEST,
    /** Elite quest card. */
    ELITE_QUEST,
    /** Action button: close the menu. */
    BUTTON_CLOSE,
    /** Action button: stats. */
    BUTTON_STATS,
    /** Action button: claim all. */
    BUTTON_CLAIM_ALL,
    /** Action button: timer. */
    BUTTON_TIMER,
    /** Action button: reroll. */
    BUTTON_REROLL,
    /** Action button: hidden quests. */
    BUTTON_HIDDEN,
    /** Action button: repeatable quests. */
    BUTTON_REPEATABLE,
    /** Action button: admin. */
    BUTTON_ADMIN,
    /** Action button: version label. */
    BUTTON_VERSION,
    /** Slot is intentionally empty (default for any unconfigured index). */
    EMPTY;

    /** Round-trippable id used in the HOCON file (lowercase, snake_case). */
    public String id() { return name().toLowerCase(Locale.ROOT); }

    /** Returns the matching role for the given id, or {@link #EMPTY} when
     *  the id is unknown / null / blank. Lenient — never throws. */
    public static SlotRole parse(String id) {
        // Null or blank input yields EMPTY, so a slot with no role key stays empty.
        if (id == null || id.isBlank()) return EMPTY;
        try {
            // Input is trimmed and upper-cased with Locale.ROOT, so " Weekly_Quest " matches
            // WEEKLY_QUEST. Every id() value parses back to its own constant.
            return SlotRole.valueOf(id.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            // A misspelt role silently blanks the slot instead of failing the whole layout load.
            return EMPTY;
        }
    }
}
