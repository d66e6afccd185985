/*
 * Lets an admin rework the player quest GUI layout in a six-row screen and write it to
 * player_main.conf. The constructor copies role, color, index and item for all 54 slots from the
 * live layout into parallel arrays; build draws tiles for slots 0–44 from them and a fixed control
 * row below. Clicks on tiles step the role through SlotRole, Reset copies the built-in default
 * into the arrays, and Save writes all 54 entries as HOCON and then reloads, the only point where
 * edits reach the live layout. Leaving by Back or Close without Save drops the edits.
 */
package com.quaderia.cobblemonquests.gui.admin;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.gui.layout.GuiLayoutConfig;
import com.quaderia.cobblemonquests.gui.layout.SlotEntry;
import com.quaderia.cobblemonquests.gui.layout.SlotRole;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.hocon.HoconConfigurationLoader;

/**
 * Visual editor for the player quest GUI layout. Renders the first 45 slots of the
 * 9×6 grid; clicking a slot cycles through {@link SlotRole} values so admins can
 * reposition quest cards, labels and button slots without editing HOCON by hand.
 */
public final class ConfigGuiLayoutGui extends BaseGui {

    /**
     * The arrays cover all 54 slots, even though only 0–44 are editable. Bottom-row entries are
     * carried through unchanged to the saved file.
     */
    private final SlotRole[] editing = new SlotRole[54];
    /**
     * Clicks never change colors, indexes or items; only Reset does, and Save writes them back as
     * held.
     */
    private final int[] colors = new int[54];
    private final int[] indexes = new int[54];
    private final String[] items = new String[54];
    /**
     * All four control slots are in the bottom row, outside the editable 0–44 range, so the
     * role-cycling guard never reaches them.
     */
    private static final int SAVE = 50;
    private static final int BACK = 45;
    private static final int CLOSE = 53;
    private static final int RESET = 48;

    public ConfigGuiLayoutGui(class_3222 player) {
        super(player, 6, MiniMessageUtil.parse("<gradient:#c471ed:#f64f59><b>Edit GUI Layout</b></gradient>"));
        // Roles, colors, indexes and filler items are copied into local arrays, so edits leave
        // the live layout alone until Save and reload.
        GuiLayoutConfig layout = CobblemonQuests.get().guiLayout();
        // The copy spans all 54 indexes so bottom-row entries can be written back unchanged on
        // Save.
        for (int i = 0; i < 54; i++) {
            SlotEntry e = layout.get(i);
            editing[i] = e.role;
            colors[i] = e.color;
            indexes[i] = e.index;
            items[i] = e.item;
        }
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override protected void build() {
        // Only the top five rows become role tiles; the bottom row is kept for controls.
        for (int i = 0; i < 45; i++) {
            safeSet(i, renderSlotTile(i));
        }
        // Bottom control row
        for (int i = 45; i < 54; i++) {
            // The whole control row is filled with glass first, then Back, Reset, Save and Close
            // take 45, 48, 50 and 53.
            safeSet(i, ItemBuilder.glass(15).build());
        }
        safeSet(BACK, GuiButtons.back());
        safeSet(RESET, ItemBuilder.of(class_1802.field_8626)
            .mmName("<red>Reset to Default</red>")
            .mmLore("<gray>Restore the default layout</gray>").build());
        safeSet(SAVE, GuiButtons.save());
        safeSet(CLOSE, GuiButtons.close());
    }

    /**
     * The material depends on the role group and only the three quest-card roles glow; every tile
     * shows its slot number and role id, and roles not listed get the default material.
     */
    private class_1799 renderSlotTile(int slot) {
        SlotRole role = editing[slot];
        String label = "<yellow>Slot " + slot + "</yellow>";
        String roleLabel = roleDisplayName(role);

        return switch (role) {
            case BORDER -> ItemBuilder.of(class_1802.field_8157)
                .mmName(label).mmLore(roleLabel)
                .mmLore("<dark_gray>Click to cycle role</dark_gray>").build();
            case DAILY_QUEST -> ItemBuilder.of(class_1802.field_8340)
                .mmName(label).mmLore(roleLabel)
                .mmLore("<dark_gray>Click to cycle role</dark_gray>").glow(true).build();
            case WEEKLY_QUEST -> ItemBuilder.of(class_1802.field_8869)
                .mmName(label).mmLore(roleLabel)
                .mmLore("<dark_gray>Click to cycle role</dark_gray>").glow(true).build();
            case ELITE_QUEST -> ItemBuilder.of(class_1802.field_8095)
                .mmName(label).mmLore(roleLabel)
                .mmLore("<dark_gray>Click to cycle role</dark_gray>").glow(true).build();
            // Both label roles share one material, so the role id in the lore is what tells them
            // apart.
            case DAILY_LABEL, WEEKLY_LABEL -> ItemBuilder.of(class_1802.field_8788)
                .mmName(label).mmLore(roleLabel)
                .mmLore("<dark_gray>Click to cycle role</dark_gray>").build();
            case BUTTON_CLOSE, BUTTON_STATS, BUTTON_CLAIM_ALL, BUTTON_TIMER,
                 BUTTON_REROLL, BUTTON_HIDDEN, BUTTON_ADMIN, BUTTON_VERSION ->
                ItemBuilder.of(class_1802.field_8781)
                .mmName(label).mmLore(roleLabel)
                .mmLore("<dark_gray>Click to cycle role</dark_gray>").build();
            default -> ItemBuilder.of(class_1802.field_8871)
                .mmName(label).mmLore(roleLabel)
                .mmLore("<dark_gray>Click to cycle role</dark_gray>").build();
        };
    }

    /**
     * Shows role.id(), the same text that saveLayout stores for the slot.
     */
    private String roleDisplayName(SlotRole role) {
        return "<gray>Role: <aqua>" + role.id() + "</aqua></gray>";
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 type) {
        if (slot == BACK) {
            new ConfigEditorGui(player).open();
            return;
        }
        if (slot == CLOSE) {
            close();
            return;
        }
        // Reset changes only the arrays, bottom row included, and redraws; nothing is written
        // until Save, so Reset followed by Back keeps the old layout.
        if (slot == RESET) {
            GuiLayoutConfig def = GuiLayoutConfig.buildDefault();
            for (int i = 0; i < 54; i++) {
                editing[i] = def.get(i).role;
                colors[i] = def.get(i).color;
                indexes[i] = def.get(i).index;
                items[i] = def.get(i).item;
            }
            refresh();
            return;
        }
        if (slot == SAVE) {
            // On a failed save the reload is skipped, so the running layout stays as it was.
            if (!saveLayout()) {
                player.method_7353(MiniMessageUtil.parse("<red>Save failed</red>"), false);
                return;
            }
            CobblemonQuests.get().reload();
            player.method_7353(MiniMessageUtil.parse("<green>Layout saved and reloaded.</green>"), false);
            return;
        }
        // Bottom-row glass slots (46, 47, 49, 51, 52) and any index outside the grid are ignored
        // here.
        if (slot < 0 || slot >= 45) return;

        // Cycle role on click
        SlotRole[] all = SlotRole.values();
        // Every click moves one role forward and the modulo wraps the last role to the first, so
        // with n values the role at ordinal n-1 becomes ordinal 0.
        int next = (editing[slot].ordinal() + 1) % all.length;
        editing[slot] = all[next];
        refresh();
    }

    /** Write the editing model back to the HOCON config file; false when that failed. */
    private boolean saveLayout() {
        // The file lives at cobblemonquests/gui/player_main.conf under the Fabric config
        // directory; the folders are made first so a first save works.
        try {
            Path dir = FabricLoader.getInstance()
                .getConfigDir().resolve("cobblemonquests").resolve("gui");
            Files.createDirectories(dir);
            Path file = dir.resolve("player_main.conf");
            HoconConfigurationLoader loader =
                HoconConfigurationLoader.builder()
                    .path(file).build();
            // The root is a new empty node rather than the file as loaded, so only the layout
            // section written here ends up in the saved file.
            ConfigurationNode root = loader.createNode();
            ConfigurationNode layout = root.node("layout");
            // Each slot is keyed by its number as text, "0" through "53".
            for (int i = 0; i < 54; i++) {
                ConfigurationNode n = layout.node(String.valueOf(i));
                // The role is stored by its id() text, the color and quest index as ints, and the
                // item where the slot has one.
                n.node("role").set(editing[i].id());
                n.node("color").set(colors[i]);
                n.node("index").set(indexes[i]);
                // A slot with a null item gets no item key at all.
                if (items[i] != null) n.node("item").set(items[i]);
            }
            loader.save(root);
            return true;
        } catch (Exception e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to save GUI layout: {}", e.toString());
            return false;
        }
    }
}
