/*
 * Plays the configured sound and optional title to one player when a quest event happens. Each on*
 * method reads its effect entry from the live config and hands fixed MiniMessage title text to
 * play. play returns early on a null player or entry, or when effects are switched off. Sound and
 * title are each tried inside their own catch, so a failure in one is only logged at debug level
 * and never stops the other or reaches the caller. The config is read on every call, so a reload
 * applies from the next event on.
 */
package com.quaderia.cobblemonquests.effects;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7923;

/**
 * Centralized effect playback. Quest events route through here so the
 * sound id / volume / pitch and title settings of each configured effect entry
 * are honored, and nothing plays when effects are disabled in the config.
 */
public final class EffectsManager {
    /**
     * Static-only holder; the private constructor keeps it from being created.
     */
    private EffectsManager() {}

    /**
     * The sound plays only when the entry has a non-blank id, and the title only when
     * entry.showTitle is set and titleMm is non-null, so passing a null title gives a sound-only
     * effect.
     */
    public static void play(class_3222 player, CobblemonQuestsConfig.EffectEntry entry,
                            String titleMm, String subtitleMm) {
        if (player == null || entry == null) return;
        if (!CobblemonQuests.get().config().effects.enabled) return;
        if (entry.soundId != null && !entry.soundId.isBlank()) {
            try {
                class_2960 id = class_2960.method_12829(entry.soundId);
                // A null parse result skips the sound instead of throwing.
                if (id != null) {
                    class_3414 sound = class_7923.field_41172.method_10223(id);
                    // An id with nothing behind it in the lookup gives null and plays nothing.
                    if (sound != null) {
                        player.method_17356(sound, class_3419.field_15250, entry.volume, entry.pitch);
                    }
                }
            } catch (Throwable t) {
                // Throwable is caught so a bad sound entry cannot break the quest flow that called
                // in; it is only visible at debug level.
                CobblemonQuests.LOGGER.debug("[CobblemonQuests] Sound play failed: {}", t.toString());
            }
        }
        if (entry.showTitle && titleMm != null) {
            try {
                class_2561 title = MiniMessageUtil.parse(titleMm);
                // A null subtitle is replaced by class_2561.method_43473() rather than skipped, so
                // the subtitle packet is still sent.
                class_2561 subtitle = subtitleMm != null ? MiniMessageUtil.parse(subtitleMm) : class_2561.method_43473();
                // Three packets go out in a fixed order, the timing values 5, 40, 10 first, then
                // the subtitle, and the title last.
                player.field_13987.method_14364(new class_5905(5, 40, 10));
                player.field_13987.method_14364(new class_5903(subtitle));
                player.field_13987.method_14364(new class_5904(title));
            } catch (Throwable t) {
                CobblemonQuests.LOGGER.debug("[CobblemonQuests] Title send failed: {}", t.toString());
            }
        }
    }

    public static void onQuestComplete(class_3222 player, String questName) {
        play(player, CobblemonQuests.get().config().effects.questComplete,
            "<gold><b>Quest Complete!</b></gold>",
            "<gray>" + questName + "</gray>");
    }

    /**
     * questName is not used; both title arguments are null, so only the sound can play, whatever
     * showTitle says.
     */
    public static void onQuestReady(class_3222 player, String questName) {
        play(player, CobblemonQuests.get().config().effects.questReady, null, null);
    }

    public static void onClaim(class_3222 player, String questName) {
        play(player, CobblemonQuests.get().config().effects.claim, null, null);
    }

    /**
     * With threshold 50 the subtitle reads "50 quests completed".
     */
    public static void onMilestone(class_3222 player, int threshold) {
        play(player, CobblemonQuests.get().config().effects.milestone,
            "<gradient:#ffd700:#ff8c00><b>Milestone!</b></gradient>",
            "<gray>" + threshold + " quests completed</gray>");
    }

    public static void onStreakAdvance(class_3222 player, int streak) {
        play(player, CobblemonQuests.get().config().effects.streakAdvance, null, null);
    }

    public static void onHiddenDiscovered(class_3222 player, String questName) {
        play(player, CobblemonQuests.get().config().effects.hiddenDiscovered,
            "<gradient:#9d50bb:#6e48aa><b>Hidden Quest!</b></gradient>",
            "<gray>" + questName + "</gray>");
    }

    /**
     * With chainName "Starter", step 2 and total 5 the subtitle reads "Starter — Step 2/5".
     */
    public static void onChainAdvance(class_3222 player, String chainName, int step, int total) {
        play(player, CobblemonQuests.get().config().effects.chainAdvance,
            "<gradient:#ff6e7f:#bfe9ff><b>Chain Progress!</b></gradient>",
            "<gray>" + chainName + " — Step " + step + "/" + total + "</gray>");
    }

    public static void onCommunityGoalComplete(class_3222 player, String goalName) {
        play(player, CobblemonQuests.get().config().effects.communityGoalComplete,
            "<gradient:#a8e063:#56ab2f><b>Community Goal Complete!</b></gradient>",
            "<gray>" + goalName + "</gray>");
    }
}
