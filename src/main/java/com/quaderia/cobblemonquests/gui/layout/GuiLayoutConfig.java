package com.quaderia.cobblemonquests.gui.layout;

import com.quaderia.cobblemonquests.CobblemonQuests;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.hocon.HoconConfigurationLoader;

/**
 * Slot layout of the player main menu.
 *
 * <p>Owns the in-memory representation of {@code config/cobblemonquests/gui/
 * player_main.conf} as a 54-element {@link SlotEntry} array (one per
 * inventory slot).
 *
 * <p>The conf schema (HOCON) is a {@code layout.<i>} branch where each numeric
 * key carries:
 *
 * <pre>
 *   "10" {
 *     role = "weekly_quest"
 *     index = 1                 # only for QUEST roles
 *   }
 *   "0" {
 *     role = "filler"
 *     item = "minecraft:black_stained_glass_pane"
 *   }
 *   "3" {
 *     role = "daily_label"
 *   }
 *   "22" {
 *     role = "button_claim_all"
 *   }
 * </pre>
 *
 * <p>If the file is missing, {@link #load()} copies the bundled template into
 * place; when no file can be read or parsed, the built-in layout is returned.
 */
public final class GuiLayoutConfig {

    private static final String FILE = "gui/player_main.conf";
    /**
     * 6 rows of 9 slots.
     */
    private static final int SIZE = 54;

    /** One slot per inventory index. Never null; missing slots → {@link SlotEntry#empty()}. */
    private final SlotEntry[] slots = new SlotEntry[SIZE];

    /**
     * Every slot starts non-null, so get() and the role scans never see null.
     */
    private GuiLayoutConfig() {
        for (int i = 0; i < SIZE; i++) slots[i] = SlotEntry.empty();
    }

    /** Returns the {@link SlotEntry} at the given inventory slot (0..53). */
    public SlotEntry get(int slot) {
        // Out-of-range slots read as EMPTY instead of throwing.
        if (slot < 0 || slot >= SIZE) return SlotEntry.empty();
        return slots[slot];
    }

    /** Number of slots in this layout (always 54 for a chest-6-rows GUI). */
    public int size() { return SIZE; }

    /** Slot indices that are configured with the given {@link SlotRole}. */
    public int[] slotsFor(SlotRole role) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < SIZE; i++) if (slots[i].role == role) out.add(i);
        // Result is in ascending slot order.
        return out.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Slots with the given role, ordered by their configured index
     *  (not by slot position). */
    public int[] questSlots(SlotRole role) {
        record Pair(int slot, int idx) {}
        List<Pair> pairs = new ArrayList<>();
        for (int i = 0; i < SIZE; i++) {
            if (slots[i].role == role) pairs.add(new Pair(i, slots[i].index));
        }
        // List.sort is stable, so entries with equal index keep ascending slot order.
        pairs.sort((a, b) -> Integer.compare(a.idx, b.idx));
        return pairs.stream().mapToInt(p -> p.slot).toArray();
    }

    /** First slot with the given role, or {@code -1} if not configured. */
    public int firstSlot(SlotRole role) {
        for (int i = 0; i < SIZE; i++) if (slots[i].role == role) return i;
        return -1;
    }

    public static GuiLayoutConfig load() {
        final Path dir = FabricLoader.getInstance().getConfigDir().resolve("cobblemonquests");
        final Path file = dir.resolve(FILE);
        try {
            // An IOException here is only logged; the existence check below then decides whether
            // to fall back.
            if (!Files.exists(file.getParent())) Files.createDirectories(file.getParent());
            // An existing file is never overwritten, so admin edits survive restarts.
            if (!Files.exists(file)) writeDefault(file);
        } catch (IOException e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to prepare gui layout dir: {}", e.toString());
        }
        // Reached when the bundled template was missing or copying failed.
        if (!Files.exists(file)) return buildDefault();
        final HoconConfigurationLoader loader = HoconConfigurationLoader.builder().path(file).build();
        try {
            // A file without a "layout" branch parses to an all-EMPTY menu, not the built-in
            // layout.
            final ConfigurationNode root = loader.load().node("layout");
            return parse(root);
        } catch (Exception e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to load gui layout — using default: {}", e.toString());
            return buildDefault();
        }
    }

    /** Parses the {@code layout.<i>} block. Missing / malformed entries become
     *  {@link SlotEntry#empty()} so a partial conf still ships a playable menu. */
    private static GuiLayoutConfig parse(ConfigurationNode root) {
        final GuiLayoutConfig cfg = new GuiLayoutConfig();
        for (var entry : root.childrenMap().entrySet()) {
            int slot;
            // Non-numeric keys are skipped silently, as are out-of-range slot numbers below.
            try { slot = Integer.parseInt(String.valueOf(entry.getKey())); }
            catch (NumberFormatException ignored) { continue; }
            if (slot < 0 || slot >= SIZE) continue;
            final ConfigurationNode n = entry.getValue();
            // Unknown roles become EMPTY. Absent fields default to index 0, colour 7 and a null
            // item. SlotEntry clamps colour and index.
            final SlotRole role = SlotRole.parse(n.node("role").getString("empty"));
            final int index = n.node("index").getInt(0);
            final int color = n.node("color").getInt(7);
            final String item = n.node("item").getString();
            cfg.slots[slot] = new SlotEntry(role, index, color, item);
        }
        return cfg;
    }

    private static void writeDefault(Path file) throws IOException {
        try (InputStream in = GuiLayoutConfig.class.getResourceAsStream(
                "/assets/cobblemonquests/default_gui/player_main.conf")) {
            // Leaves no file behind, so load() returns the built-in layout.
            if (in == null) {
                CobblemonQuests.LOGGER.warn("[CobblemonQuests] Bundled player_main.conf not found in resources.");
                return;
            }
            // Without REPLACE_EXISTING, this throws if the file appeared meanwhile; load() catches
            // and logs that.
            Files.copy(in, file);
        }
    }

    /** Built-in layout, used as the fallback when the conf file is missing
     *  or unparseable. */
    public static GuiLayoutConfig buildDefault() {
        final GuiLayoutConfig cfg = new GuiLayoutConfig();
        final int B = 15; // black border colour
        // Unlike parse(), slots not listed below stay BORDER, not EMPTY.
        for (int i = 0; i < SIZE; i++) cfg.slots[i] = SlotEntry.border(B);
        // Daily label + 5 daily quests
        cfg.slots[3] = SlotEntry.button(SlotRole.DAILY_LABEL);
        // Daily cards occupy slots 10-14 with indexes 0-4. Weekly cards below use 37-41 the same
        // way.
        for (int i = 0; i < 5; i++) cfg.slots[10 + i] = SlotEntry.quest(SlotRole.DAILY_QUEST, i);
        // Status buttons
        cfg.slots[19] = SlotEntry.button(SlotRole.BUTTON_STATS);
        cfg.slots[20] = SlotEntry.button(SlotRole.BUTTON_TIMER);
        cfg.slots[22] = SlotEntry.button(SlotRole.BUTTON_CLAIM_ALL);
        cfg.slots[24] = SlotEntry.button(SlotRole.BUTTON_REROLL);
        cfg.slots[25] = SlotEntry.button(SlotRole.BUTTON_HIDDEN);
        // Weekly label + 5 weekly slots
        cfg.slots[30] = SlotEntry.button(SlotRole.WEEKLY_LABEL);
        for (int i = 0; i < 5; i++) cfg.slots[37 + i] = SlotEntry.quest(SlotRole.WEEKLY_QUEST, i);
        // Elite quest
        cfg.slots[43] = SlotEntry.quest(SlotRole.ELITE_QUEST, 0);
        cfg.slots[45] = SlotEntry.button(SlotRole.BUTTON_VERSION);
        cfg.slots[46] = SlotEntry.button(SlotRole.BUTTON_ADMIN);
        cfg.slots[53] = SlotEntry.button(SlotRole.BUTTON_CLOSE);
        return cfg;
    }
}
