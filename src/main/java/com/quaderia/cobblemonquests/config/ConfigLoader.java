package com.quaderia.cobblemonquests.config;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.messages.LanguageLoader;
import com.quaderia.cobblemonquests.messages.QuestMessages;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.reward.RewardType;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.configurate.CommentedConfigurationNode;
import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.hocon.HoconConfigurationLoader;

/**
 * Loads {@link CobblemonQuestsConfig} from {@code config/cobblemonquests/config.conf} using Configurate HOCON.
 * Missing values fall back to defaults, and the resulting config is validated afterward.
 */
public final class ConfigLoader {
    /**
     * Bare file name; load resolves it inside the mod's own "cobblemonquests" folder under the
     * Fabric config directory.
     */
    private static final String FILE_NAME = "config.conf";

    /**
     * The private constructor blocks instances, since every entry point here is static.
     */
    private ConfigLoader() {
    }

    /** Loads the config from disk (creating defaults if missing), then validates it. */
    public static CobblemonQuestsConfig load() {
        // The directory is created before the file check so that writeDefault always has a parent
        // folder to write into.
        Path dir = FabricLoader.getInstance().getConfigDir().resolve("cobblemonquests");
        Path file = dir.resolve(FILE_NAME);
        try {
            if (!Files.exists(dir)) {
                Files.createDirectories(dir);
            }
            // A default file is written only when none exists, so an edited config is never
            // overwritten on startup.
            if (!Files.exists(file)) {
                writeDefault(file);
            }
        } catch (IOException e) {
            // If the folder or file can't be prepared, the file is never read. A fresh default
            // config is validated and returned, so callers get a validated object rather than an
            // exception.
            CobblemonQuests.LOGGER.error("[CobblemonQuests] Failed to prepare config directory", e);
            CobblemonQuestsConfig fresh = new CobblemonQuestsConfig();
            fresh.validate();
            return fresh;
        }

        // Every setting lives under the top-level "cobblemonquests" section. If that section is
        // absent, the node is virtual and each getter below falls back to the default value.
        HoconConfigurationLoader loader = HoconConfigurationLoader.builder().path(file).build();
        try {
            CommentedConfigurationNode root = loader.load();
            ConfigurationNode n = root.node("cobblemonquests");
            CobblemonQuestsConfig cfg = readConfig(n);
            cfg.validate();
            CobblemonQuests.LOGGER.info("[CobblemonQuests] Config loaded from {}", file);
            return cfg;
        } catch (Exception e) {
            // The broad catch covers both HOCON parse errors and runtime failures in readConfig or
            // validate. Either way the partly read config is dropped and pure defaults are used
            // instead of a mix.
            CobblemonQuests.LOGGER.error("[CobblemonQuests] Failed to load config — using defaults", e);
            CobblemonQuestsConfig fresh = new CobblemonQuestsConfig();
            fresh.validate();
            return fresh;
        }
    }

    private static void writeDefault(Path file) throws IOException {
        // If the bundled template is missing from the jar, a minimal empty section is written. The
        // next read then finds no keys and keeps every default.
        try (InputStream in = ConfigLoader.class.getResourceAsStream("/assets/cobblemonquests/default_config.conf")) {
            if (in == null) {
                Files.writeString(file, "cobblemonquests {}\n");
                return;
            }
            Files.copy(in, file);
        }
    }

    /**
     * The result starts as a default-built config, and each getter passes the current field as its
     * fallback, so any key left out keeps its default. For example, a schedule holding only
     * daily-reset-hour = 6 changes that hour and leaves the timezone and quest counts as they
     * were.
     */
    private static CobblemonQuestsConfig readConfig(ConfigurationNode n) {
        CobblemonQuestsConfig cfg = new CobblemonQuestsConfig();

        ConfigurationNode sched = n.node("schedule");
        cfg.schedule.timezone = sched.node("timezone").getString(cfg.schedule.timezone);
        cfg.schedule.dailyResetHour = sched.node("daily-reset-hour").getInt(cfg.schedule.dailyResetHour);
        cfg.schedule.weeklyResetDay = sched.node("weekly-reset-day").getString(cfg.schedule.weeklyResetDay);
        cfg.schedule.dailyQuestCount = sched.node("daily-quest-count").getInt(cfg.schedule.dailyQuestCount);
        cfg.schedule.weeklyQuestCount = sched.node("weekly-quest-count").getInt(cfg.schedule.weeklyQuestCount);
        cfg.schedule.eliteWeeklyEnabled = sched.node("elite-weekly-enabled").getBoolean(cfg.schedule.eliteWeeklyEnabled);

        ConfigurationNode pools = n.node("pools");
        ConfigurationNode rar = pools.node("rarity-weights");
        // Map sections replace their defaults only when the section is present. A present section
        // is cleared first, so an empty rarity-weights {} leaves no weights rather than merging
        // with the defaults. Keys are lower-cased, and negative weights are dropped: "Rare = 5" is
        // stored as rare → 5, while "common = -1" is skipped. A missing or unreadable value reads
        // as 0 and is kept.
        if (!rar.virtual()) {
            cfg.pools.rarityWeights.clear();
            for (Map.Entry<Object, ? extends ConfigurationNode> entry : rar.childrenMap().entrySet()) {
                String id = String.valueOf(entry.getKey());
                int w = entry.getValue().getInt(0);
                if (w >= 0) {
                    cfg.pools.rarityWeights.put(id.toLowerCase(), w);
                }
            }
        }
        cfg.pools.categoryBalance = pools.node("category-balance").getString(cfg.pools.categoryBalance);
        cfg.pools.recentCompletionCooldownDays = pools.node("recent-completion-cooldown-days").getInt(cfg.pools.recentCompletionCooldownDays);

        ConfigurationNode reroll = n.node("reroll");
        cfg.reroll.dailyPerDay = reroll.node("daily-per-day").getInt(cfg.reroll.dailyPerDay);
        cfg.reroll.weeklyPerWeek = reroll.node("weekly-per-week").getInt(cfg.reroll.weeklyPerWeek);
        cfg.reroll.freePerDay = reroll.node("free-per-day").getInt(cfg.reroll.freePerDay);
        cfg.reroll.currency = reroll.node("currency").getString(cfg.reroll.currency);
        // Costs go through bd so decimal amounts stay exact. A value that won't parse keeps the
        // default cost.
        cfg.reroll.costStars = bd(reroll.node("cost-stars"), cfg.reroll.costStars);
        cfg.reroll.costPokeDollars = bd(reroll.node("cost-pokedollars"), cfg.reroll.costPokeDollars);
        cfg.reroll.rateLimitPerMinute = reroll.node("rate-limit-per-minute").getInt(cfg.reroll.rateLimitPerMinute);

        ConfigurationNode rewards = n.node("rewards");
        cfg.rewards.onInventoryFull = rewards.node("on-inventory-full").getString(cfg.rewards.onInventoryFull);
        cfg.rewards.claimMode = rewards.node("claim-mode").getString(cfg.rewards.claimMode);
        // Optional map of id -> display label; blank ids or values are skipped.
        ConfigurationNode displayNames = rewards.node("display-names");
        if (!displayNames.virtual()) {
            cfg.rewards.displayNames.clear();
            for (Map.Entry<Object, ? extends ConfigurationNode> entry : displayNames.childrenMap().entrySet()) {
                // Unlike rarity weights, these keys keep their original case. Entries whose label
                // is missing or blank are skipped instead of being stored empty.
                String id = entry.getKey() == null ? null : entry.getKey().toString();
                String value = entry.getValue().getString();
                if (id != null && !id.isBlank() && value != null && !value.isBlank()) {
                    cfg.rewards.displayNames.put(id, value);
                }
            }
        }
        // Stars currency bridge: deposit/withdraw commands, virtual currency id, and balance mirror.
        cfg.rewards.starsDepositCommand = rewards.node("stars-deposit-command").getString(cfg.rewards.starsDepositCommand);
        cfg.rewards.starsWithdrawCommand = rewards.node("stars-withdraw-command").getString(cfg.rewards.starsWithdrawCommand);
        cfg.rewards.starsCurrencyId = rewards.node("stars-currency-id").getString(cfg.rewards.starsCurrencyId);
        cfg.rewards.starsMirrorBalance = rewards.node("stars-mirror-balance").getBoolean(cfg.rewards.starsMirrorBalance);
        // Notification templates.
        cfg.rewards.notifyStars = rewards.node("notify-stars").getString(cfg.rewards.notifyStars);
        cfg.rewards.notifyPokeDollars = rewards.node("notify-pokedollars").getString(cfg.rewards.notifyPokeDollars);
        cfg.rewards.notifyClaimed = rewards.node("notify-claimed").getString(cfg.rewards.notifyClaimed);
        cfg.rewards.notifyBonusClaimed = rewards.node("notify-bonus-claimed").getString(cfg.rewards.notifyBonusClaimed);
        cfg.rewards.notifyQuestReady = rewards.node("notify-quest-ready").getString(cfg.rewards.notifyQuestReady);
        cfg.rewards.notifyQuestComplete = rewards.node("notify-quest-complete").getString(cfg.rewards.notifyQuestComplete);

        ConfigurationNode streaks = n.node("streaks");
        cfg.streaks.enabled = streaks.node("enabled").getBoolean(cfg.streaks.enabled);
        ConfigurationNode streakRewards = streaks.node("rewards");
        if (!streakRewards.virtual()) {
            // Only integer keys become streak days. "7" maps day 7 to its parsed rewards, while
            // "weekly" is ignored. Day numbers are not range-checked here, and a day whose rewards
            // all fail to parse is still stored with an empty list.
            cfg.streaks.rewards.clear();
            for (Map.Entry<Object, ? extends ConfigurationNode> entry : streakRewards.childrenMap().entrySet()) {
                String key = String.valueOf(entry.getKey());
                try {
                    int day = Integer.parseInt(key);
                    cfg.streaks.rewards.put(day, parseRewardList(entry.getValue()));
                } catch (NumberFormatException ignored) {
                    // Non-numeric keys are ignored.
                }
            }
        }

        ConfigurationNode milestones = n.node("milestones");
        cfg.milestones.enabled = milestones.node("enabled").getBoolean(cfg.milestones.enabled);
        // Only thresholds with a positive 'at' and at least one reward are kept.
        ConfigurationNode thresholds = milestones.node("thresholds");
        if (!thresholds.virtual()) {
            cfg.milestones.thresholds.clear();
            // Thresholds are read as a list, and their file order is kept. An entry with no "at",
            // at = 0, or only unparsable rewards is silently dropped.
            for (ConfigurationNode child : thresholds.childrenList()) {
                int at = child.node("at").getInt(0);
                List<Reward> r = parseRewardList(child.node("rewards"));
                if (at > 0 && !r.isEmpty()) {
                    cfg.milestones.thresholds.add(new CobblemonQuestsConfig.Milestones.Threshold(at, r));
                }
            }
        }

        // Crate key commands: a default command plus optional per-key overrides.
        ConfigurationNode integ = n.node("integrations");
        // This single command is read alongside the per-key overrides below. Override entries with
        // a blank key or command are skipped, just like display names.
        cfg.integrations.crateKeyCommand = integ.node("crate-key-command").getString(cfg.integrations.crateKeyCommand);
        ConfigurationNode perKey = integ.node("crate-key-commands");
        if (!perKey.virtual()) {
            cfg.integrations.crateKeyCommands.clear();
            for (Map.Entry<Object, ? extends ConfigurationNode> entry : perKey.childrenMap().entrySet()) {
                String id = entry.getKey() == null ? null : entry.getKey().toString();
                String cmd = entry.getValue().getString();
                if (id != null && !id.isBlank() && cmd != null && !cmd.isBlank()) {
                    cfg.integrations.crateKeyCommands.put(id, cmd);
                }
            }
        }

        // Optional permission-bypass nodes.
        ConfigurationNode perms = n.node("permissions");
        // Both bypass flags are read only when a permissions section exists; otherwise they keep
        // their defaults.
        if (!perms.virtual()) {
            ConfigurationNode bypass = perms.node("bypass");
            cfg.permissions.allowBypassRerollCap = bypass.node("reroll-cap")
                    .getBoolean(cfg.permissions.allowBypassRerollCap);
            cfg.permissions.allowBypassRateLimit = bypass.node("rate-limit")
                    .getBoolean(cfg.permissions.allowBypassRateLimit);
        }

        ConfigurationNode sec = n.node("security");
        // This rate limit is separate from reroll.rate-limit-per-minute, and each is read from its
        // own section.
        cfg.security.rateLimitPerMinute = sec.node("rate-limit-per-minute").getInt(cfg.security.rateLimitPerMinute);
        cfg.security.logToFile = sec.node("log-to-file").getBoolean(cfg.security.logToFile);
        cfg.security.logFile = sec.node("log-file").getString(cfg.security.logFile);
        cfg.security.logToConsole = sec.node("log-to-console").getBoolean(cfg.security.logToConsole);

        ConfigurationNode gui = n.node("gui");
        cfg.gui.title = gui.node("title").getString(cfg.gui.title);
        cfg.gui.borderColor = gui.node("border-color").getInt(cfg.gui.borderColor);
        cfg.gui.dailyAccentColor = gui.node("daily-accent-color").getInt(cfg.gui.dailyAccentColor);
        cfg.gui.weeklyAccentColor = gui.node("weekly-accent-color").getInt(cfg.gui.weeklyAccentColor);
        cfg.gui.eliteAccentColor = gui.node("elite-accent-color").getInt(cfg.gui.eliteAccentColor);
        cfg.gui.showProgressBar = gui.node("show-progress-bar").getBoolean(cfg.gui.showProgressBar);

        // The locale must be read before the bundle is loaded. The overrides come after, so they
        // win. Null values are skipped, but blank strings are accepted as overrides, unlike
        // display names.
        cfg.messageLocale = n.node("message-locale").getString(cfg.messageLocale);
        // Load the bundled locale first, then apply per-key 'messages' overrides on top.
        cfg.messages = new QuestMessages(LanguageLoader.load(cfg.messageLocale));
        ConfigurationNode msgs = n.node("messages");
        if (!msgs.virtual()) {
            for (Map.Entry<Object, ? extends ConfigurationNode> entry : msgs.childrenMap().entrySet()) {
                String key = String.valueOf(entry.getKey());
                String value = entry.getValue().getString();
                if (value != null) {
                    cfg.messages.put(key, value);
                }
            }
        }

        // Event-hook commands, each read as a list of strings.
        ConfigurationNode hooks = n.node("event-hooks");
        // These lists are appended to rather than cleared first, so any entries the new config
        // already holds stay ahead of the configured ones.
        if (!hooks.virtual()) {
            readStringList(hooks.node("quest-complete"), cfg.eventHooks.questComplete);
            readStringList(hooks.node("milestone-reached"), cfg.eventHooks.milestoneReached);
            readStringList(hooks.node("streak-milestone"), cfg.eventHooks.streakMilestone);
            readStringList(hooks.node("claim"), cfg.eventHooks.claim);
        }

        // Moment effects. Each entry keeps its default for any field it omits.
        ConfigurationNode effects = n.node("effects");
        // The global enabled flag and every per-moment entry are read only when an effects section
        // exists. A moment left out of the file keeps its preset entry.
        if (!effects.virtual()) {
            cfg.effects.enabled = effects.node("enabled").getBoolean(cfg.effects.enabled);
            readEffect(effects.node("quest-complete"), cfg.effects.questComplete);
            readEffect(effects.node("quest-ready"), cfg.effects.questReady);
            readEffect(effects.node("claim"), cfg.effects.claim);
            readEffect(effects.node("milestone"), cfg.effects.milestone);
            readEffect(effects.node("streak-advance"), cfg.effects.streakAdvance);
            readEffect(effects.node("hidden-discovered"), cfg.effects.hiddenDiscovered);
            readEffect(effects.node("chain-advance"), cfg.effects.chainAdvance);
            readEffect(effects.node("community-goal-complete"), cfg.effects.communityGoalComplete);
        }

        // HUD settings.
        ConfigurationNode hud = n.node("hud");
        // The HUD mode is taken as written. Checking its value is left to validate, which load
        // calls after this method returns.
        if (!hud.virtual()) {
            cfg.hud.enabled = hud.node("enabled").getBoolean(cfg.hud.enabled);
            cfg.hud.mode = hud.node("mode").getString(cfg.hud.mode);
        }
        return cfg;
    }

    /** Parses a HOCON node list into rewards, skipping unknown or malformed entries. */
    public static List<Reward> parseRewardList(ConfigurationNode node) {
        // The result is never null. A missing node gives an empty list, which the milestone check
        // relies on through isEmpty.
        List<Reward> out = new ArrayList<>();
        if (node == null || node.virtual()) {
            return out;
        }
        // File order is kept, and bad entries drop out one by one. A list of three where one has
        // an unknown type yields two rewards.
        for (ConfigurationNode item : node.childrenList()) {
            Reward r = parseReward(item);
            if (r != null) {
                out.add(r);
            }
        }
        return out;
    }

    /** Parses a single reward node, or returns null if the type is missing/unknown. */
    public static Reward parseReward(ConfigurationNode node) {
        if (node == null || node.virtual()) {
            return null;
        }
        String typeStr = node.node("type").getString();
        // A missing type, or a type set to something other than a string, returns null.
        if (typeStr == null) {
            return null;
        }
        RewardType type;
        try {
            // The type name is upper-cased with Locale.ROOT, so a default locale such as Turkish
            // can't change letters like i. Hyphens become underscores, so "some-type" is looked up
            // as SOME_TYPE.
            type = RewardType.valueOf(typeStr.toUpperCase(Locale.ROOT).replace('-', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
        Reward r = new Reward();
        r.type = type;
        // Only the type is required. amount defaults to zero and count defaults to 1, while item,
        // key, command and display stay null when absent. Nothing here checks that the fields
        // match the chosen type.
        r.amount = bd(node.node("amount"), BigDecimal.ZERO);
        r.item = node.node("item").getString();
        r.count = node.node("count").getInt(1);
        r.key = node.node("key").getString();
        r.command = node.node("command").getString();
        r.display = node.node("display").getString();
        return r;
    }

    /** Applies the sound/volume/pitch/show-title fields from a HOCON node onto a preset {@link CobblemonQuestsConfig.EffectEntry}. */
    private static void readEffect(ConfigurationNode node, CobblemonQuestsConfig.EffectEntry into) {
        // A missing node leaves the preset unchanged, and a null target is ignored rather than
        // failing.
        if (node == null || node.virtual() || into == null) {
            return;
        }
        into.soundId = node.node("sound-id").getString(into.soundId);
        // HOCON numbers are read as doubles and narrowed to float to match the entry's fields.
        into.volume = (float) node.node("volume").getDouble(into.volume);
        into.pitch = (float) node.node("pitch").getDouble(into.pitch);
        into.showTitle = node.node("show-title").getBoolean(into.showTitle);
    }

    /** Appends every non-blank string in a HOCON list node onto {@code into}; a missing node leaves it untouched. */
    private static void readStringList(ConfigurationNode node, List<String> into) {
        if (node == null || node.virtual()) {
            return;
        }
        for (ConfigurationNode child : node.childrenList()) {
            String s = child.getString();
            // Null and blank entries are dropped, so an empty string in the list never becomes a
            // hook.
            if (s != null && !s.isBlank()) {
                into.add(s);
            }
        }
    }

    /**
     * The value is read as a string and parsed with BigDecimal, so "12.50" keeps scale 2 and "1e3"
     * becomes 1E+3. A missing, empty or unparsable node ("abc") returns the fallback instead of
     * throwing.
     */
    private static BigDecimal bd(ConfigurationNode node, BigDecimal fallback) {
        if (node == null || node.virtual() || node.empty()) {
            return fallback;
        }
        String raw = node.getString();
        if (raw == null) {
            return fallback;
        }
        try {
            return new BigDecimal(raw);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
