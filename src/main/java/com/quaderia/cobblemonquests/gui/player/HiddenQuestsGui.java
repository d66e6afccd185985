package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.gui.base.GuiTicker;
import com.quaderia.cobblemonquests.gui.components.QuestItemRenderer;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Hidden quests list.
 * <p>
 * Shows the player's active hidden quests as standard quest items via
 * {@link QuestItemRenderer}, followed by discovered hidden quests that are no
 * longer active, rendered as "Completed" cards without a detail view.
 */
public final class HiddenQuestsGui extends BaseGui implements GuiTicker.LiveGui {
    private static final int BG = 15;
    /**
     * 14 tile slots, the inner seven of rows 1 and 2. Tiles beyond the 14th are not shown.
     */
    private static final int[] QUEST_SLOTS = { 10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25 };
    private static final int HEADER_SLOT = 4;
    /**
     * The two corners of the bottom row of this 6-row (54-slot) menu.
     */
    private static final int BACK_SLOT = 45;
    private static final int CLOSE_SLOT = 53;

    /**
     * Tracks the {@link ActiveQuest} behind each QUEST_SLOT index so click
     * mapping stays stable even when the player has fewer than 14 cards.
     * {@code null} entries represent completed cards or empty slots.
     */
    private final List<ActiveQuest> slotLinks = new ArrayList<>();

    public HiddenQuestsGui(class_3222 player) {
        super(player, 6, MiniMessageUtil.parse("<gradient:#9d50bb:#6e48aa><b>Hidden Quests</b></gradient>"));
    }

    @Override
    protected void build() {
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());
        // Cleared on every build so a refresh does not append to stale links. After build it holds
        // exactly one entry per QUEST_SLOTS index.
        slotLinks.clear();

        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);

        // 1) Collect active hidden quests.
        Set<String> activeIds = new LinkedHashSet<>();
        List<Tile> tiles = new ArrayList<>();
        // Active tiles come first, in activeHiddens order. Ids missing from the quest registry are
        // skipped.
        for (ActiveQuest a : data.activeHiddens) {
            Quest q = CobblemonQuests.get().quests().get(a.questId);
            if (q == null) continue;
            activeIds.add(a.questId);
            tiles.add(new Tile(q, a));
        }

        // 2) Discovered hidden quests that are no longer active.
        for (String id : data.discoveredHiddenQuests) {
            // Skipping ids already shown as active ensures no quest gets two tiles.
            if (activeIds.contains(id)) continue;  // already active
            Quest q = CobblemonQuests.get().quests().get(id);
            if (q == null) continue;
            tiles.add(new Tile(q, null));
        }

        // 3) Header card — total counter.
        safeSet(HEADER_SLOT, buildHeader(data, tiles.size()));

        // 4) Empty state.
        if (tiles.isEmpty()) {
            // Slot 22 is also a tile slot. It is only used when there are no tiles, so nothing
            // overlaps.
            safeSet(22, ItemBuilder.of(class_1802.field_8407)
                    .mmName("<gray>No hidden quests yet</gray>")
                    .mmLore(" ")
                    .mmLore("<dark_gray>Keep exploring — they unlock</dark_gray>")
                    .mmLore("<dark_gray>through specific in-world actions.</dark_gray>")
                    .build());
        }

        // 5) Render quest tiles.
        for (int i = 0; i < QUEST_SLOTS.length; i++) {
            // Empty slots get a null link so that slotLinks index i always lines up with
            // QUEST_SLOTS[i].
            if (i >= tiles.size()) { slotLinks.add(null); continue; }
            Tile t = tiles.get(i);
            if (t.active != null) {
                safeSet(QUEST_SLOTS[i], QuestItemRenderer.render(t.quest, t.active));
                slotLinks.add(t.active);
            } else {
                // Completed hidden quest — gold card, not clickable.
                safeSet(QUEST_SLOTS[i], ItemBuilder.of(class_1802.field_8598)
                        .mmName("<gradient:#ffd700:#ff8c00><b>" + displayNameOrId(t.quest) + "</b></gradient>")
                        .mmLore(" ")
                        .mmLore("<green>  ✔ Completed</green>")
                        .mmLore("<dark_gray>  Unlocked hidden quest</dark_gray>")
                        .glow(true)
                        .build());
                // The null link makes completed cards ignore clicks.
                slotLinks.add(null);
            }
        }

        safeSet(BACK_SLOT, GuiButtons.back());
        safeSet(CLOSE_SLOT, GuiButtons.close());
    }

    private class_1799 buildHeader(PlayerQuestData data, int totalVisible) {
        int active = data.activeHiddens.size();
        // These are raw list sizes, not the number of tiles drawn. Ids missing from the registry,
        // and tiles past the 14th, still count.
        int discovered = data.discoveredHiddenQuests.size();

        return ItemBuilder.of(class_1802.field_8449)
                .mmName("<gradient:#9d50bb:#6e48aa><b>Hidden Quests</b></gradient>")
                .mmLore(" ")
                .mmLore("<gray>  Active: <yellow>" + active + "</yellow></gray>")
                .mmLore("<gray>  Unlocked all-time: <yellow>" + discovered + "</yellow></gray>")
                .mmLore(" ")
                .mmLore("<dark_gray>  Click an active tile to view objectives.</dark_gray>")
                .glow(discovered > 0)
                .build();
    }

    /** Display name, falling back to the quest id when blank. */
    private static String displayNameOrId(Quest q) {
        String n = q.displayName;
        if (n == null || n.isBlank()) return q.id;
        return n;
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        if (slot == BACK_SLOT) { new QuestsHubGui(player).open(); return; }
        if (slot == CLOSE_SLOT) { close(); return; }
        for (int i = 0; i < QUEST_SLOTS.length; i++) {
            if (slot == QUEST_SLOTS[i]) {
                // Guards against a click arriving before build() has filled slotLinks.
                if (i < slotLinks.size()) {
                    ActiveQuest a = slotLinks.get(i);
                    // The detail view's back action reopens a new hidden-quests menu.
                    if (a != null) new QuestDetailGui(player, a, () -> new HiddenQuestsGui(player).open()).open();
                }
                return;
            }
        }
    }

    @Override
    public void onTick(int counterTicks) { refresh(); }

    /** Intermediate data carrier for the two tile variants (active vs completed). */
    private record Tile(Quest quest, ActiveQuest active) {}
}
