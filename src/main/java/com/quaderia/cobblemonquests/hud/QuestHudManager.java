/*
 * Every 20th server tick, shows each online player's incomplete active quest with the highest main
 * fraction, as its name plus progress. The display is either a per-player bar kept in the
 * UUID-keyed map or a message sent with the overlay flag. The global config and mode are re-read
 * on each pass. Join, leave and toggle create or remove bars, and shutdown clears them all.
 * Nothing refreshes until register has hooked the end-of-tick event.
 */
package com.quaderia.cobblemonquests.hud;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1259;
import net.minecraft.class_2561;
import net.minecraft.class_3213;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Lightweight HUD, refreshed every 20 ticks (~1s):
 *  <ul>
 *    <li>In {@code bossbar} mode, maintains one boss bar per player that shows
 *        the nearest-to-complete quest name + progress, or "No active quests"
 *        when there is none.</li>
 *    <li>In any other mode, sends the nearest-to-complete quest name
 *        + progress to the action bar.</li>
 *  </ul>
 * {@link #toggle} switches the HUD on or off per player.
 */
public final class QuestHudManager {

    /**
     * One bar per player UUID. Entries are added only by createBar and dropped by onPlayerLeave or
     * shutdown, so players in action-bar mode have no entry.
     */
    private final Map<UUID, class_3213> bars = new ConcurrentHashMap<>();
    /**
     * Counts ticks since the last refresh. It is reset to 0 when it reaches 20.
     */
    private int tickCounter = 0;

    public void register() {
        ServerTickEvents.END_SERVER_TICK.register(this::onTick);
    }

    public void onPlayerJoin(class_3222 player) {
        // A bar is created only when the global flag, the player's flag and the "bossbar" mode
        // (case-insensitive) all hold. Otherwise the tick loop decides what to show.
        if (!CobblemonQuests.get().config().hud.enabled) return;
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
        if (!data.hudEnabled) return;
        if ("bossbar".equalsIgnoreCase(CobblemonQuests.get().config().hud.mode)) {
            createBar(player);
        }
    }

    public void onPlayerLeave(class_3222 player) {
        // Removing the entry first means later ticks no longer update this bar. Players without a
        // bar fall through harmlessly.
        class_3213 bar = bars.remove(player.method_5667());
        if (bar != null) {
            bar.method_14089(player);
            bar.method_14094();
        }
    }

    public void toggle(class_3222 player) {
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
        data.hudEnabled = !data.hudEnabled;
        // The flag is persisted before any bar is created or removed.
        CobblemonQuests.get().playerData().save(player.method_5667());
        if (data.hudEnabled) {
            // Reusing onPlayerJoin means no bar appears when the HUD is globally off or the mode
            // isn't bossbar, yet the confirmation is still sent.
            onPlayerJoin(player);
            player.method_7353(MiniMessageUtil.parse("<green>HUD enabled.</green>"), false);
        } else {
            onPlayerLeave(player);
            player.method_7353(MiniMessageUtil.parse("<red>HUD disabled.</red>"), false);
        }
    }

    public void shutdown() {
        for (class_3213 bar : bars.values()) {
            bar.method_14094();
        }
        bars.clear();
    }

    private void onTick(MinecraftServer server) {
        // The 20th call raises the counter to 20 and passes. The config checks come after the
        // reset, so counting continues while the HUD is disabled.
        if (++tickCounter < 20) return;
        tickCounter = 0;

        if (!CobblemonQuests.get().config().hud.enabled) return;
        boolean bossbar = "bossbar".equalsIgnoreCase(CobblemonQuests.get().config().hud.mode);

        for (class_3222 player : server.method_3760().method_14571()) {
            PlayerQuestData data = CobblemonQuests.get().playerData().peek(player.method_5667());
            // A null result from peek skips the player for this pass.
            if (data == null || !data.hudEnabled) continue;
            ActiveQuest closest = findClosest(data);
            if (closest == null) {
                // Only the bar text changes here; fill and color keep their last values.
                // Action-bar mode sends nothing.
                if (bossbar) {
                    class_3213 bar = bars.get(player.method_5667());
                    if (bar != null) {
                        bar.method_5413(class_2561.method_43470("No active quests"));
                    }
                }
                continue;
            }
            Quest q = CobblemonQuests.get().quests().get(closest.questId);
            // A quest id with no loaded definition is shown raw, and colorFor(null) then gives the
            // default color.
            String name = q != null ? MiniMessageUtil.stripTags(q.displayName) : closest.questId;
            // For example, progress 3 of target 10 yields the quest name followed by "3/10".
            String display = name + " " + closest.mainProgress + "/" + closest.mainTarget;
            float pct = closest.mainFraction();

            if (bossbar) {
                class_3213 bar = bars.get(player.method_5667());
                // Creates the bar lazily, for example when the mode became bossbar after the
                // player joined.
                if (bar == null) bar = createBar(player);
                if (bar != null) {
                    bar.method_5413(class_2561.method_43470(display));
                    bar.method_5408(pct);
                    bar.method_5416(colorFor(q));
                }
            } else {
                player.method_7353(MiniMessageUtil.parse("<gray>" + display + "</gray>"), true);
            }
        }
    }

    private class_3213 createBar(class_3222 player) {
        // The initial "Quest" title and color are replaced on the next refresh.
        class_3213 bar = new class_3213(class_2561.method_43470("Quest"),
                class_1259.class_1260.field_5785, class_1259.class_1261.field_5795);
        bar.method_14088(player);
        bars.put(player.method_5667(), bar);
        return bar;
    }

    private ActiveQuest findClosest(PlayerQuestData data) {
        ActiveQuest best = null;
        // Starting below zero lets a quest at fraction 0 still be chosen.
        float bestFrac = -1f;
        List<ActiveQuest> all = new ArrayList<>();
        all.addAll(data.activeDailies);
        all.addAll(data.activeWeeklies);
        all.addAll(data.activeHiddens);
        all.addAll(data.activeRepeatables);
        // Strict comparison keeps the first quest among ties, in list order dailies, weeklies,
        // hiddens, repeatables. A daily and a weekly both at 0.5 resolve to the daily.
        for (ActiveQuest a : all) {
            // Completed quests are skipped, so one finished at 1.0 never holds the display.
            if (a.mainCompleted) continue;
            float f = a.mainFraction();
            if (f > bestFrac) {
                bestFrac = f;
                best = a;
            }
        }
        return best;
    }

    private class_1259.class_1260 colorFor(Quest q) {
        if (q == null) return class_1259.class_1260.field_5786;
        // This is a switch expression over the enum with no default, so a new quest type will not
        // compile until it gets an arm here.
        return switch (q.type) {
            case DAILY -> class_1259.class_1260.field_5785;
            case WEEKLY -> class_1259.class_1260.field_5780;
            case ELITE_WEEKLY -> class_1259.class_1260.field_5782;
            case HIDDEN -> class_1259.class_1260.field_5783;
            case REPEATABLE -> class_1259.class_1260.field_5786;
            case NORMAL -> class_1259.class_1260.field_5786;
        };
    }
}
