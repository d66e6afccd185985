/*
 * Writes the in-memory config object out as the HOCON file config.conf inside a cobblemonquests
 * folder under the Fabric config directory. save resolves the path, creates the folder if needed,
 * builds a fresh node tree under a single cobblemonquests root key, and passes it to writeConfig,
 * which copies each section field by field in a fixed order. writeStringList, writeEffect and
 * writeReward fill the repeated shapes: hook command lists, sound/title entries and reward
 * entries. Comments attached through CommentedConfigurationNode end up as comments above their
 * keys in the saved file. save catches the errors it meets, logs them and returns normally.
 */
package com.quaderia.cobblemonquests.config;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.reward.Reward;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.configurate.CommentedConfigurationNode;
import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.hocon.HoconConfigurationLoader;

/**
 * Serializes a {@link CobblemonQuestsConfig} back to the on-disk HOCON node.
 */
public final class ConfigWriter {

    /**
     * The one file inside the mod folder that every save writes to.
     */
    private static final String FILE_NAME = "config.conf";

    /**
     * Only static helpers here, so no instances are made.
     */
    private ConfigWriter() {}

    /**
     * The caller gets no result or exception: an IOException while preparing the folder, or any
     * Exception while building or saving the tree, is logged and the method returns.
     */
    public static void save(CobblemonQuestsConfig cfg) {
        Path dir = FabricLoader.getInstance().getConfigDir().resolve("cobblemonquests");
        Path file = dir.resolve(FILE_NAME);
        try {
            // The existence check skips the call when the folder is already there. If the folder
            // cannot be made, the method returns before a loader is built, so no write is
            // attempted.
            if (!Files.exists(dir)) Files.createDirectories(dir);
        } catch (IOException e) {
            CobblemonQuests.LOGGER.error("[CobblemonQuests] Failed to prepare config dir for save", e);
            return;
        }
        // The loader is only used to create an empty node and to save. It never loads, so nothing
        // from the current file is read back.
        HoconConfigurationLoader loader = HoconConfigurationLoader.builder().path(file).build();
        try {
            // The tree starts empty and is filled only from cfg, so the whole file is rewritten:
            // keys not carried in cfg and any comments added by hand are not kept.
            CommentedConfigurationNode root = loader.createNode();
            // Every setting sits one level down, under the cobblemonquests key, rather than at the
            // top of the file.
            ConfigurationNode n = root.node("cobblemonquests");
            // Any exception thrown while filling the tree propagates to the catch below, so
            // loader.save is skipped and nothing is written for that attempt.
            writeConfig(n, cfg);
            loader.save(root);
            CobblemonQuests.LOGGER.info("[CobblemonQuests] Config written to {}", file);
        } catch (Exception e) {
            CobblemonQuests.LOGGER.error("[CobblemonQuests] Failed to write config", e);
        }
    }

    /**
     * Each section is built only from cfg. Any set() failure is thrown up to save, which then
     * skips writing the file.
     */
    private static void writeConfig(ConfigurationNode root, CobblemonQuestsConfig cfg) throws Exception {
        // schedule
        ConfigurationNode sched = root.node("schedule");
        sched.node("timezone").set(cfg.schedule.timezone);
        sched.node("daily-reset-hour").set(cfg.schedule.dailyResetHour);
        sched.node("weekly-reset-day").set(cfg.schedule.weeklyResetDay);
        sched.node("daily-quest-count").set(cfg.schedule.dailyQuestCount);
        sched.node("weekly-quest-count").set(cfg.schedule.weeklyQuestCount);
        sched.node("elite-weekly-enabled").set(cfg.schedule.eliteWeeklyEnabled);

        // pools
        ConfigurationNode pools = root.node("pools");
        // The two-segment path creates rarity-weights on first use. An empty weights map leaves no
        // entries under it.
        for (Map.Entry<String, Integer> e : cfg.pools.rarityWeights.entrySet()) {
            pools.node("rarity-weights", e.getKey()).set(e.getValue());
        }
        pools.node("category-balance").set(cfg.pools.categoryBalance);
        pools.node("recent-completion-cooldown-days").set(cfg.pools.recentCompletionCooldownDays);

        // reroll
        ConfigurationNode reroll = root.node("reroll");
        ConfigurationNode dpd = reroll.node("daily-per-day");
        // The comment is attached only when the node supports comments. save passes a child of a
        // CommentedConfigurationNode. With a plain node, the value is still written, just without
        // the comment.
        if (dpd instanceof CommentedConfigurationNode dailyComment) {
            dailyComment.comment(
                "Hard cap on daily rerolls per rotation. Resets with the\n"
              + "daily reset. No paid fallback — set to 0 to disable the\n"
              + "button entirely."
            );
        }
        dpd.set(cfg.reroll.dailyPerDay);
        ConfigurationNode wpw = reroll.node("weekly-per-week");
        if (wpw instanceof CommentedConfigurationNode weeklyComment) {
            weeklyComment.comment(
                "Hard cap on weekly rerolls per rotation. Resets with the\n"
              + "weekly reset."
            );
        }
        wpw.set(cfg.reroll.weeklyPerWeek);
        reroll.node("free-per-day").set(cfg.reroll.freePerDay);
        reroll.node("currency").set(cfg.reroll.currency);
        // toPlainString avoids exponent notation and writes the cost as a string, not a number.
        // For example, a BigDecimal of 1E+3 is written as "1000".
        reroll.node("cost-stars").set(cfg.reroll.costStars.toPlainString());
        reroll.node("cost-pokedollars").set(cfg.reroll.costPokeDollars.toPlainString());
        // This is the reroll section's own rate limit. security below writes a separate
        // rate-limit-per-minute key.
        reroll.node("rate-limit-per-minute").set(cfg.reroll.rateLimitPerMinute);

        // rewards
        root.node("rewards", "on-inventory-full").set(cfg.rewards.onInventoryFull);
        root.node("rewards", "claim-mode").set(cfg.rewards.claimMode);
        ConfigurationNode displayNames = root.node("rewards", "display-names");
        // When the map is empty, the block is still written as an explicit empty map carrying the
        // hint. When it has entries, each id becomes a child key with no hint.
        if (cfg.rewards.displayNames.isEmpty()) {
            // Keep the empty block in the file with an inline hint.
            if (displayNames instanceof CommentedConfigurationNode displayNamesComment) {
                displayNamesComment.comment(
                    "Optional: map reward item/key ids to a display label.\n"
                  + "Example: \"cobblemon:rare_candy\" = \"Rare Candy\"");
            }
            // Setting an empty map makes the node a map value, so display-names appears in the
            // file even with no entries.
            displayNames.set(Collections.emptyMap());
        } else {
            for (Map.Entry<String, String> e : cfg.rewards.displayNames.entrySet()) {
                displayNames.node(e.getKey()).set(e.getValue());
            }
        }
        // Economy bridge.
        ConfigurationNode starsDeposit = root.node("rewards", "stars-deposit-command");
        if (starsDeposit instanceof CommentedConfigurationNode starsDepositComment) {
            starsDepositComment.comment(
                "Command dispatched when a STARS reward is granted.\n"
              + "Placeholders: {amount} {player} {currency}\n"
              + "Blank = legacy in-JSON-only (no external economy).");
        }
        starsDeposit.set(cfg.rewards.starsDepositCommand);
        root.node("rewards", "stars-withdraw-command").set(cfg.rewards.starsWithdrawCommand);
        root.node("rewards", "stars-currency-id").set(cfg.rewards.starsCurrencyId);
        root.node("rewards", "stars-mirror-balance").set(cfg.rewards.starsMirrorBalance);

        // Toast templates.
        ConfigurationNode notifyStars = root.node("rewards", "notify-stars");
        if (notifyStars instanceof CommentedConfigurationNode notifyStarsComment) {
            notifyStarsComment.comment(
                "Chat toast on star grant. {amount} substituted. Blank = skip.");
        }
        notifyStars.set(cfg.rewards.notifyStars);
        root.node("rewards", "notify-pokedollars").set(cfg.rewards.notifyPokeDollars);
        ConfigurationNode notifyClaimed = root.node("rewards", "notify-claimed");
        if (notifyClaimed instanceof CommentedConfigurationNode notifyClaimedComment) {
            notifyClaimedComment.comment(
                "Claim banner. {quest} = quest name. Overrides notification.quest_claimed\n"
              + "from the language JSON when non-blank; blank falls through to i18n.");
        }
        notifyClaimed.set(cfg.rewards.notifyClaimed);
        root.node("rewards", "notify-bonus-claimed").set(cfg.rewards.notifyBonusClaimed);
        root.node("rewards", "notify-quest-ready").set(cfg.rewards.notifyQuestReady);
        root.node("rewards", "notify-quest-complete").set(cfg.rewards.notifyQuestComplete);

        // streak rewards
        ConfigurationNode streaks = root.node("streaks");
        streaks.node("enabled").set(cfg.streaks.enabled);
        ConfigurationNode streakRewards = streaks.node("rewards");
        // Streak keys are integers but are written as key strings: a day-7 entry becomes
        // rewards."7". Each reward is appended in list order.
        for (Map.Entry<Integer, List<Reward>> entry : cfg.streaks.rewards.entrySet()) {
            ConfigurationNode list = streakRewards.node(String.valueOf(entry.getKey()));
            for (Reward r : entry.getValue()) {
                writeReward(list.appendListNode(), r);
            }
        }

        // milestones
        ConfigurationNode milestones = root.node("milestones");
        milestones.node("enabled").set(cfg.milestones.enabled);
        ConfigurationNode th = milestones.node("thresholds");
        // Each threshold becomes one list element holding at and a rewards list. If a threshold
        // has no rewards, no rewards key is written for it.
        for (CobblemonQuestsConfig.Milestones.Threshold t : cfg.milestones.thresholds) {
            ConfigurationNode entry = th.appendListNode();
            entry.node("at").set(t.at);
            for (Reward r : t.rewards) {
                // entry.node("rewards") returns the same child on each pass, so the rewards
                // accumulate in one list in their original order.
                writeReward(entry.node("rewards").appendListNode(), r);
            }
        }

        // integrations
        ConfigurationNode crateCmd = root.node("integrations", "crate-key-command");
        if (crateCmd instanceof CommentedConfigurationNode crateCmdComment) {
            crateCmdComment.comment(
                "Global fallback for crate-key rewards. Placeholders:\n"
              + "  {player} {amount} {key}\n"
              + "Pebble's Crates:    \"padmin givekey {player} {amount} {key}\"\n"
              + "ExcellentCrates:    \"excellentcrates key give {player} {key} {amount}\"\n"
              + "CMI kits:           \"cmi kit {key} {player}\""
            );
        }
        crateCmd.set(cfg.integrations.crateKeyCommand);
        ConfigurationNode crateMap = root.node("integrations", "crate-key-commands");
        // Unlike display-names, this hint is attached whether or not the map is empty.
        if (crateMap instanceof CommentedConfigurationNode crateMapComment) {
            crateMapComment.comment(
                "Per-key override map: reward's `key` value -> full command.\n"
              + "Takes priority over crate-key-command. Example:\n"
              + "  lunar = \"padmin givekey {player} {amount} lunar_crate\"\n"
              + "  vote  = \"excellentcrates key give {player} vote {amount}\""
            );
        }
        // An empty override map is written as an explicit empty map, so the key stays in the file.
        if (cfg.integrations.crateKeyCommands.isEmpty()) {
            crateMap.set(Collections.emptyMap());
        } else {
            for (Map.Entry<String, String> e : cfg.integrations.crateKeyCommands.entrySet()) {
                crateMap.node(e.getKey()).set(e.getValue());
            }
        }

        // permissions (anti-exploit master switches)
        ConfigurationNode permsNode = root.node("permissions", "bypass");
        if (permsNode instanceof CommentedConfigurationNode permsComment) {
            permsComment.comment(
                "Master switches for permission-based bypasses.\n"
              + "Disabled by default — the corresponding LuckPerms node\n"
              + "is ignored until you flip the matching flag true here.\n"
              + "Prevents forgotten group inheritance / stray ops from\n"
              + "silently unlocking anti-exploit caps."
            );
        }
        // The two bypass flags sit one level deeper, under permissions.bypass, next to the comment
        // on that node.
        permsNode.node("reroll-cap").set(cfg.permissions.allowBypassRerollCap);
        permsNode.node("rate-limit").set(cfg.permissions.allowBypassRateLimit);

        // security
        ConfigurationNode sec = root.node("security");
        sec.node("rate-limit-per-minute").set(cfg.security.rateLimitPerMinute);
        sec.node("log-to-file").set(cfg.security.logToFile);
        sec.node("log-file").set(cfg.security.logFile);
        sec.node("log-to-console").set(cfg.security.logToConsole);

        // gui
        ConfigurationNode gui = root.node("gui");
        gui.node("title").set(cfg.gui.title);
        gui.node("border-color").set(cfg.gui.borderColor);
        gui.node("daily-accent-color").set(cfg.gui.dailyAccentColor);
        gui.node("weekly-accent-color").set(cfg.gui.weeklyAccentColor);
        gui.node("elite-accent-color").set(cfg.gui.eliteAccentColor);
        gui.node("show-progress-bar").set(cfg.gui.showProgressBar);

        // message-locale
        root.node("message-locale").set(cfg.messageLocale);

        // messages overrides
        ConfigurationNode msgs = root.node("messages");
        // Each override is written as a child key holding its string value, in the iteration order
        // of the returned map.
        for (Map.Entry<String, String> e : cfg.messages.overrides().entrySet()) {
            msgs.node(e.getKey()).set(e.getValue());
        }

        // event-hooks
        ConfigurationNode hooksNode = root.node("event-hooks");
        if (hooksNode instanceof CommentedConfigurationNode hooksComment) {
            hooksComment.comment(
                "Console commands run on quest lifecycle events.\n"
              + "Placeholders: {player} {quest} {milestone} {streak}"
            );
        }
        // All four hook keys are always present: writeStringList writes an empty list when a hook
        // has no commands.
        writeStringList(hooksNode.node("quest-complete"),       cfg.eventHooks.questComplete);
        writeStringList(hooksNode.node("milestone-reached"),    cfg.eventHooks.milestoneReached);
        writeStringList(hooksNode.node("streak-milestone"),     cfg.eventHooks.streakMilestone);
        writeStringList(hooksNode.node("claim"),                cfg.eventHooks.claim);

        // effects
        ConfigurationNode fx = root.node("effects");
        if (fx instanceof CommentedConfigurationNode fxComment) {
            fxComment.comment(
                "Sound + title flash tuning for quest lifecycle events.\n"
              + "Each entry: sound-id, volume, pitch, show-title."
            );
        }
        fx.node("enabled").set(cfg.effects.enabled);
        // A null effect entry is skipped by writeEffect, so its key carries no settings in the
        // file.
        writeEffect(fx.node("quest-complete"),         cfg.effects.questComplete);
        writeEffect(fx.node("quest-ready"),            cfg.effects.questReady);
        writeEffect(fx.node("claim"),                  cfg.effects.claim);
        writeEffect(fx.node("milestone"),              cfg.effects.milestone);
        writeEffect(fx.node("streak-advance"),         cfg.effects.streakAdvance);
        writeEffect(fx.node("hidden-discovered"),      cfg.effects.hiddenDiscovered);
        writeEffect(fx.node("chain-advance"),          cfg.effects.chainAdvance);
        writeEffect(fx.node("community-goal-complete"),cfg.effects.communityGoalComplete);

        // HUD
        ConfigurationNode hudNode = root.node("hud");
        if (hudNode instanceof CommentedConfigurationNode hudComment) {
            hudComment.comment(
                "Heads-up display for the player's closest-to-complete quest.\n"
              + "mode: \"bossbar\" | \"actionbar\""
            );
        }
        hudNode.node("enabled").set(cfg.hud.enabled);
        hudNode.node("mode").set(cfg.hud.mode);
    }

    /**
     * node should be a fresh child for each call, because values are appended to any list already
     * there.
     */
    private static void writeStringList(ConfigurationNode node, List<String> list) throws Exception {
        // Always write the node, as an empty list when there is nothing to write.
        if (list == null || list.isEmpty()) {
            // Null and empty lists are both written as [], so the key always appears in the file.
            node.set(Collections.emptyList());
            return;
        }
        // Each string becomes one list element, in the order given.
        for (String s : list) node.appendListNode().set(s);
    }

    private static void writeEffect(ConfigurationNode node, CobblemonQuestsConfig.EffectEntry e) throws Exception {
        // A null entry writes nothing, so no sound-id, volume, pitch or show-title appears under
        // this key.
        if (e == null) return;
        node.node("sound-id").set(e.soundId);
        node.node("volume").set(e.volume);
        node.node("pitch").set(e.pitch);
        node.node("show-title").set(e.showTitle);
    }

    /**
     * Fields that are absent or at their default are left out, which keeps each reward entry
     * short. Only type is written every time.
     */
    private static void writeReward(ConfigurationNode node, Reward r) throws Exception {
        // The enum constant name is lower-cased with the root locale, so STARS is written as
        // "stars" whatever the system locale is.
        node.node("type").set(r.type.name().toLowerCase(Locale.ROOT));
        // amount is skipped when it is null or numerically zero. Both 0 and 0.00 have signum 0 and
        // are dropped, while 2.50 is written as the string "2.50".
        if (r.amount != null && r.amount.signum() != 0) node.node("amount").set(r.amount.toPlainString());
        if (r.item != null) node.node("item").set(r.item);
        // count is written only when it is above one. A count of 1, 0 or a negative value is
        // omitted.
        if (r.count > 1) node.node("count").set(r.count);
        if (r.key != null) node.node("key").set(r.key);
        if (r.command != null) node.node("command").set(r.command);
        // A display label that is null, empty or only whitespace is left out.
        if (r.display != null && !r.display.isBlank()) node.node("display").set(r.display);
    }
}
