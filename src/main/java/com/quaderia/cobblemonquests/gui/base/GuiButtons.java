/*
 * Builds the standard button stacks that menus place in their slots. Each static method starts a
 * fresh ItemBuilder on a GuiTheme icon, sets a MiniMessage name and sometimes lore or glow, then
 * returns the built stack. Nothing is cached, so every call yields its own stack. No click
 * behaviour lives here.
 */
package com.quaderia.cobblemonquests.gui.base;

import com.quaderia.cobblemonquests.util.ItemBuilder;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

/**
 * Standard, reusable button stacks shared by every menu.
 */
public final class GuiButtons {

    /**
     * Private constructor, since the class only holds static factories.
     */
    private GuiButtons() {}

    /* ---------------- Navigation --------------------------------------- */

    public static class_1799 back() {
        return ItemBuilder.of(GuiTheme.ICON_BACK)
            .mmName("<gray>« Back</gray>")
            .build();
    }

    public static class_1799 close() {
        return ItemBuilder.of(GuiTheme.ICON_CLOSE)
            .mmName("<red>Close</red>")
            .build();
    }

    public static class_1799 save() {
        return ItemBuilder.of(GuiTheme.ICON_SAVE)
            .mmName("<gradient:#a8e063:#56ab2f>Save</gradient>")
            .mmLore("<gray>Persist changes to disk.</gray>")
            .build();
    }

    public static class_1799 cancel() {
        return ItemBuilder.of(GuiTheme.ICON_CANCEL)
            .mmName("<red>Cancel</red>")
            .mmLore("<gray>Discard unsaved changes.</gray>")
            .build();
    }

    public static class_1799 reload() {
        return ItemBuilder.of(GuiTheme.ICON_RELOAD)
            .mmName("<gradient:#7be0ff:#a18cff>Reload</gradient>")
            .mmLore("<gray>Re-read config + quests folder.</gray>")
            .build();
    }

    /**
     * With a zero-based currentPage, the lore shows the one-based number of the page this button
     * leads to, which is currentPage itself, so page index 2 reads Page 2.
     */
    public static class_1799 prevPage(int currentPage) {
        return ItemBuilder.of(GuiTheme.ICON_PREV_PAGE)
            .mmName("<gray>« Previous page</gray>")
            .mmLore("<dark_gray>Page " + currentPage + "</dark_gray>")
            .build();
    }

    /**
     * Uses the same numbering as prevPage, one page ahead: page index 2 gives Page 4, because
     * index 3 is the fourth page.
     */
    public static class_1799 nextPage(int currentPage) {
        return ItemBuilder.of(GuiTheme.ICON_NEXT_PAGE)
            .mmName("<gray>Next page »</gray>")
            .mmLore("<dark_gray>Page " + (currentPage + 2) + "</dark_gray>")
            .build();
    }

    /* ---------------- Editing ------------------------------------------ */

    public static class_1799 inc(String labelMm) {
        // labelMm is put into the markup unescaped, so any tags inside it are parsed inside the
        // green wrapper; dec does the same inside red with a minus sign.
        return ItemBuilder.of(GuiTheme.ICON_INC)
            .mmName("<green>+ " + labelMm + "</green>")
            .build();
    }

    public static class_1799 dec(String labelMm) {
        return ItemBuilder.of(GuiTheme.ICON_DEC)
            .mmName("<red>- " + labelMm + "</red>")
            .build();
    }

    /**
     * The confirmation wording is only lore text; this method keeps no click state.
     */
    public static class_1799 delete() {
        return ItemBuilder.of(GuiTheme.ICON_DELETE)
            .mmName("<red><b>Delete</b></red>")
            .mmLore("<gray>Permanent. Click again to confirm.</gray>")
            .build();
    }

    public static class_1799 duplicate() {
        return ItemBuilder.of(GuiTheme.ICON_DUPLICATE)
            .mmName("<aqua>Duplicate</aqua>")
            .mmLore("<gray>Copy this quest to a new id.</gray>")
            .build();
    }

    public static class_1799 newQuest() {
        return ItemBuilder.of(GuiTheme.ICON_NEW)
            .mmName("<gradient:#a8e063:#56ab2f>+ New Quest</gradient>")
            .mmLore("<gray>Open the creation wizard.</gray>")
            .glow(true)
            .build();
    }

    /* ---------------- Tabs / filters ------------------------------------ */

    public static class_1799 tab(String label, boolean active) {
        // An active tab differs in three ways at once: a separate icon, a bold gradient name and
        // glow. An inactive tab gets plain gray text and glow is never called.
        class_1792 icon = active ? GuiTheme.ICON_TAB_ACTIVE : GuiTheme.ICON_TAB_INACTIVE;
        ItemBuilder b = ItemBuilder.of(icon);
        if (active) {
            b.mmName("<gradient:#a8e063:#56ab2f><b>" + label + "</b></gradient>");
            b.glow(true);
        } else {
            b.mmName("<gray>" + label + "</gray>");
        }
        return b.build();
    }

    public static class_1799 filter(String label, boolean active) {
        // glow(active) is called for both states, so an inactive filter explicitly asks for no
        // glow; the check mark is added only to the active label.
        return ItemBuilder.of(GuiTheme.ICON_FILTER)
            .mmName(active ? "<aqua>" + label + " ✓</aqua>" : "<gray>" + label + "</gray>")
            .glow(active)
            .build();
    }

    /**
     * currentMode is inserted as given, so the caller supplies the mode's display text, which may
     * itself hold markup.
     */
    public static class_1799 sort(String currentMode) {
        return ItemBuilder.of(GuiTheme.ICON_SORT)
            .mmName("<gold>Sort: <yellow>" + currentMode + "</yellow></gold>")
            .mmLore("<gray>Click to cycle sort modes.</gray>")
            .build();
    }
}
