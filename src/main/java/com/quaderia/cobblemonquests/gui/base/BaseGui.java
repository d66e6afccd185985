package com.quaderia.cobblemonquests.gui.base;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.CobblemonQuestsConstants;
import com.quaderia.cobblemonquests.config.gui.GuiConfig;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.PermissionHelper;

import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;

public abstract class BaseGui {

    protected final class_3222 player;
    protected final int rows;
    protected final int size;
    protected final class_1277 inventory;
    protected final class_2561 title;
    /** The menu instance currently bound to the player (set during {@link #open()}). */
    protected QuestsScreenHandler handler;

    /**
     * Footer slots 45..53 are the last row of a six-row menu. In smaller menus they fall outside
     * size, and writes through safeSet are dropped.
     */
    public static final int FOOTER_BACK = 45;
    public static final int FOOTER_PREV = 47;
    public static final int FOOTER_INFO = 49;
    public static final int FOOTER_NEXT = 51;
    public static final int FOOTER_CLOSE = 53;

    protected BaseGui(class_3222 player, int rows, class_2561 title) {
        this.player = player;
        // Rows are clamped to 1..6, so size is 9..54 and typeForRows always has a matching type.
        // For example, 8 becomes 6 and 0 becomes 1.
        this.rows = Math.max(1, Math.min(6, rows));
        this.size = this.rows * 9;
        this.inventory = new class_1277(this.size);
        this.title = title;
    }

    /** Override to true for admin-only menus. */
    protected boolean requiresAdmin() { return false; }

    /* ------------------------------------------------------------------ */
    /* Lifecycle                                                            */
    /* ------------------------------------------------------------------ */

    /** Build the contents and open the menu. Defensive against build failures. */
    public final void open() {
        // Permission is checked before build, so an admin menu never builds for a player without
        // access. A failure while sending the denial message is swallowed, and the method still
        // returns.
        if (requiresAdmin() && !PermissionHelper.has(player, CobblemonQuestsConstants.PERM_ADMIN, 3)) {
            try {
                class_2561 msg = CobblemonQuests.get().config().messages.get("gui.no_permission");
                player.method_7353(msg, false);
            } catch (Throwable ignored) {}
            return;
        }
        try {
            // A failed build is logged and the menu is not opened or registered, so a half-built
            // inventory is never shown.
            build();
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.error("[CobblemonQuests] GUI build failed for {} (player={}): {}",
                getClass().getSimpleName(), player.method_5477().getString(), t.toString(), t);
            return;
        }
        player.method_17355(new class_747(
            (syncId, inv, playerEntity) -> {
                // The handler is assigned only when this factory runs, so it stays null until then
                // and refresh skips the sync.
                handler = new QuestsScreenHandler(typeForRows(rows), syncId, inv, inventory, rows, this);
                return handler;
            },
            title
        ));
        // Registration happens only after the menu is opened. Both early returns above leave the
        // GUI out of GuiManager.
        GuiManager.register(player, this);
        // A failing onOpen is only logged. The menu stays open and registered.
        try { onOpen(); }
        catch (Throwable t) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] GUI onOpen hook failed for {}: {}",
                getClass().getSimpleName(), t.toString());
        }
    }

    /** Re-renders slot contents in place without reopening the menu. */
    public final void refresh() {
        // Clear every slot.
        inventory.method_5448();
        build();
        // Sync the contents back to the client via the open handler.
        if (handler != null) handler.method_7623();
    }

    /** Closes the container — server-driven close. */
    public final void close() {
        // Unregisters first, so the GUI leaves GuiManager even if the call below throws.
        GuiManager.unregister(player.method_5667());
        player.method_7346();
    }

    /** Closes the container, ignoring any failure while closing. */
    public final void forceClose() {
        GuiManager.unregister(player.method_5667());
        try { player.method_7346(); } catch (Exception ignored) {}
    }

    /**
     * Container-close hook. Default unregisters from GuiManager. Subclasses that
     * cache state can override; the override MUST call super().
     */
    public void onClose() {
        // Also reached from QuestsScreenHandler.method_7595, after the superclass logic has run.
        GuiManager.unregister(player.method_5667());
    }

    /** Optional hook fired after the GUI opens. Default no-op. */
    protected void onOpen() {}

    /* ------------------------------------------------------------------ */
    /* Subclass responsibilities                                            */
    /* ------------------------------------------------------------------ */

    protected abstract void build();

    /** Called for PICKUP / QUICK_MOVE clicks on the menu's own slots. */
    public abstract void onSlotClick(int slot, int button, class_1713 actionType);

    /* ------------------------------------------------------------------ */
    /* Layout helpers                                                       */
    /* ------------------------------------------------------------------ */

    protected void fillBorders(int color) {
        class_1799 pane = ItemBuilder.glass(color).build();
        // Fills the top row, then the bottom row, then the first and last column of each middle
        // row. With one row, both loops cover the same nine slots and the side loop never runs.
        // One shared pane instance goes into every slot.
        for (int i = 0; i < 9; i++) safeSet(i, pane);
        for (int i = size - 9; i < size; i++) safeSet(i, pane);
        for (int r = 1; r < rows - 1; r++) {
            safeSet(r * 9, pane);
            safeSet(r * 9 + 8, pane);
        }
    }

    protected void fillRow(int row, int color) {
        class_1799 pane = ItemBuilder.glass(color).build();
        // row is not range-checked. A row outside 0..rows-1 maps entirely outside the inventory,
        // so nothing is written.
        int base = row * 9;
        for (int i = 0; i < 9; i++) safeSet(base + i, pane);
    }

    /** Fill empty slots (no item) with a glass pane so blank slots never appear unintended. */
    protected void fillEmpty(int color) {
        class_1799 pane = ItemBuilder.glass(color).build();
        for (int i = 0; i < size; i++) {
            if (inventory.method_5438(i).method_7960()) {
                // Each empty slot gets its own pane.method_7972(), unlike fillBorders and fillRow,
                // which place one instance in many slots.
                inventory.method_5447(i, pane.method_7972());
            }
        }
    }

    /**
     * Out-of-range slots are ignored without error.
     */
    protected void safeSet(int slot, class_1799 stack) {
        if (slot >= 0 && slot < size) {
            inventory.method_5447(slot, stack);
        }
    }

    protected int[] renderTabBar(int row, class_1799[] tabs) {
        // Null or empty tabs draw nothing and return an empty array.
        if (tabs == null || tabs.length == 0) return new int[0];
        int rowStart = row * 9;
        int[] slots = new int[tabs.length];
        // Spacing is 9/(n+1), at least 1. With 3 tabs, spacing is 2 and the tabs land in columns
        // 2, 4 and 6. With 9 tabs, the last two both clamp to column 8: the later one overwrites
        // the earlier, and the returned array lists that slot twice.
        int spacing = Math.max(1, 9 / (tabs.length + 1));
        int offset = spacing;
        for (int i = 0; i < tabs.length; i++) {
            int s = rowStart + Math.min(8, offset);
            safeSet(s, tabs[i]);
            slots[i] = s;
            offset += spacing;
        }
        return slots;
    }

    /* ------------------------------------------------------------------ */
    /* Config-driven button rendering                                       */
    /* ------------------------------------------------------------------ */

    /** Render a config-driven ButtonConfig directly (no replacements). */
    protected class_1799 renderButton(GuiConfig.ButtonConfig btn) {
        ItemBuilder b = ItemBuilder.of(btn.item).mmName(btn.name);
        for (String line : btn.lore) b.mmLore(line);
        if (btn.glow) b.glow(true);
        return b.build();
    }

    /** Render a ButtonConfig with text replacements applied to the name and lore lines. */
    protected class_1799 renderButton(GuiConfig.ButtonConfig btn, String... replacements) {
        return renderButtonGlowOverride(btn, btn.glow, replacements);
    }

    /** Render a button with an explicit glow override (e.g. if state triggers glow). */
    protected class_1799 renderButtonGlowOverride(GuiConfig.ButtonConfig btn, boolean glow, String... replacements) {
        ItemBuilder b = ItemBuilder.of(btn.item).mmName(fill(btn.name, replacements));
        for (String line : btn.lore) b.mmLore(fill(line, replacements));
        if (glow) b.glow(true);
        return b.build();
    }

    /**
     * Replacements are read as (token, value) pairs, and a trailing odd element is ignored. For
     * example, ("{n}", "3", "{m}") only replaces {n}.
     */
    private static String fill(String text, String... replacements) {
        for (int i = 0; i < replacements.length - 1; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        return text;
    }

    /* ------------------------------------------------------------------ */
    /* Custom background + custom buttons helpers                          */
    /* ------------------------------------------------------------------ */

    /**
     * If a custom background is configured (non-null/non-empty item id), fill all
     * slots with that item; otherwise fall back to a plain glass pane.
     */
    protected void fillBackground(int bgColor, String fillerItem) {
        // Every slot is overwritten, so this must run before any buttons are placed.
        class_1799 filler = (fillerItem != null && !fillerItem.isEmpty())
            ? ItemBuilder.of(fillerItem).mmName(" ").build()
            : ItemBuilder.glass(bgColor).build();
        for (int i = 0; i < size; i++) safeSet(i, filler);
    }

    /** Render config-driven custom buttons into the inventory at their slots. */
    protected void renderCustomButtons(List<GuiConfig.CustomButton> buttons) {
        if (buttons == null) return;
        for (GuiConfig.CustomButton cb : buttons) {
            // Buttons whose slot lies outside the menu are skipped.
            if (cb.slot < 0 || cb.slot >= size) continue;
            ItemBuilder b = ItemBuilder.of(cb.item).mmName(cb.name);
            for (String line : cb.lore) b.mmLore(line);
            if (cb.glow) b.glow(true);
            safeSet(cb.slot, b.build());
        }
    }

    /** Execute the command for a custom button click. Returns true if handled. */
    protected boolean handleCustomButtonClick(List<GuiConfig.CustomButton> buttons, int slot) {
        if (buttons == null) return false;
        for (GuiConfig.CustomButton cb : buttons) {
            // The first entry at this slot with a non-empty command wins. Entries without a
            // command are passed over, so a later entry at the same slot can still handle the
            // click.
            if (cb.slot != slot || cb.command == null || cb.command.isEmpty()) continue;
            String cmd = cb.command.replace("{player}", player.method_7334().getName());
            // Only one leading slash is removed, so configs may write the command with or without
            // it.
            if (cmd.startsWith("/")) cmd = cmd.substring(1);
            try {
                // Run the command from the server's source at permission level 4.
                class_2168 source = player.method_5682().method_3739().method_9217().method_9206(4);
                player.method_5682().method_3734().method_44252(source, cmd);
            } catch (Throwable t) {
                CobblemonQuests.LOGGER.warn("[CobblemonQuests] Custom button command failed: {}", t.toString());
            }
            // Returns true even when the command threw, so the click counts as handled.
            return true;
        }
        return false;
    }

    /* ------------------------------------------------------------------ */
    /* Accessors                                                            */
    /* ------------------------------------------------------------------ */

    public class_3222 player() { return player; }
    public class_1263 inventory() { return inventory; }

    /**
     * Any value outside 1..5 gets the six-row type. The constructor's clamp keeps rows within
     * 1..6.
     */
    private static class_3917<class_1707> typeForRows(int rows) {
        return switch (rows) {
            case 1  -> class_3917.field_18664;
            case 2  -> class_3917.field_18665;
            case 3  -> class_3917.field_17326;
            case 4  -> class_3917.field_18666;
            case 5  -> class_3917.field_18667;
            default -> class_3917.field_17327;
        };
    }

    /* ================================================================== */
    /* Inner menu class                                                     */
    /* ================================================================== */

    public static final class QuestsScreenHandler extends class_1707 {
        private final int guiSize;
        private final BaseGui gui;

        public QuestsScreenHandler(class_3917<class_1707> type, int syncId, class_1661 playerInv, class_1263 inventory, int rows, BaseGui gui) {
            super(type, syncId, playerInv, inventory, rows);
            // Equals BaseGui.size, because both are derived from the same clamped rows.
            this.guiSize = rows * 9;
            this.gui = gui;
        }

        @Override
        public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
            // The menu is a button pad: no click ever moves items.
            if (actionType == class_1713.field_7793
             || actionType == class_1713.field_7791
             || actionType == class_1713.field_7796
             || actionType == class_1713.field_7795
             || actionType == class_1713.field_7789) return;

            // Only the menu's own slots are forwarded. Negative indices and indices at or past
            // guiSize are dropped.
            if (slotIndex < 0 || slotIndex >= guiSize) return;
            // For PICKUP / QUICK_MOVE clicks: forward to BaseGui.
            if (actionType == class_1713.field_7790 || actionType == class_1713.field_7794) {
                gui.onSlotClick(slotIndex, button, actionType);
            }
        }

        @Override
        public class_1799 method_7601(class_1657 player, int index) {
            // Disable shift-click transfers entirely.
            return class_1799.field_8037;
        }

        @Override
        public boolean method_7613(class_1799 stack, class_1735 slot) {
            // Never let stacks be inserted into slots.
            return false;
        }

        @Override
        public boolean method_7615(class_1735 slot) {
            // Never let stacks be inserted into slots.
            return false;
        }

        @Override
        public void method_7595(class_1657 player) {
            // The superclass close logic runs first, then the GUI's onClose hook.
            super.method_7595(player);
            gui.onClose();
        }
    }
}
