package com.quaderia.cobblemonquests.gui.layout;

import com.quaderia.cobblemonquests.gui.base.GuiTheme;

/**
 * One slot's layout record — the role assigned to the slot plus optional
 * metadata (item id for FILLER, color for BORDER / DIVIDER, index for QUEST roles).
 *
 * <p>{@code color} is a colour index clamped to 0-15. {@code item} is the
 * {@code namespace:path} registry key for a filler slot.
 */
public final class SlotEntry {
    public final SlotRole role;
    public final int index;
    public final int color;
    public final String item;

    public SlotEntry(SlotRole role, int index, int color, String item) {
        // A null role becomes EMPTY and a negative index becomes 0. Colour is clamped, e.g. 20 →
        // 15 and -3 → 0. The item is stored as given and may be null.
        this.role = role == null ? SlotRole.EMPTY : role;
        this.index = Math.max(0, index);
        this.color = Math.max(0, Math.min(15, color));
        this.item = item;
    }

    public static SlotEntry border(int color) { return new SlotEntry(SlotRole.BORDER, 0, color, null); }
    /**
     * Dividers default to DIVIDER_COLOR, distinct from the border colour used by the built-in layout.
     */
    public static SlotEntry divider() { return new SlotEntry(SlotRole.DIVIDER, 0, GuiTheme.DIVIDER_COLOR, null); }
    public static SlotEntry quest(SlotRole role, int index) { return new SlotEntry(role, index, 0, null); }
    public static SlotEntry button(SlotRole role) { return new SlotEntry(role, 0, 0, null); }
    public static SlotEntry empty() { return new SlotEntry(SlotRole.EMPTY, 0, 0, null); }
    public static SlotEntry filler(String item) { return new SlotEntry(SlotRole.FILLER, 0, 0, item); }
}
