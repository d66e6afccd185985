package com.quaderia.cobblemonquests.config;

import com.quaderia.cobblemonquests.messages.QuestMessages;
import com.quaderia.cobblemonquests.reward.Reward;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Typed view of the plugin config — schedule, pools, reroll, rewards, integrations, security, GUI. */
public final class CobblemonQuestsConfig {

    /**
     * Section objects are final and created eagerly, so they are never null; only the fields
     * inside them change.
     */
    public final Schedule schedule = new Schedule();
    public final Pools pools = new Pools();
    public final Reroll reroll = new Reroll();
    public final Rewards rewards = new Rewards();
    public final Streaks streaks = new Streaks();
    public final Milestones milestones = new Milestones();
    public final Integrations integrations = new Integrations();
    public final Security security = new Security();
    public final Permissions permissions = new Permissions();
    public final Gui gui = new Gui();
    public final Effects effects = new Effects();
    public final Hud hud = new Hud();
    public final EventHooks eventHooks = new EventHooks();

    /** Locale for player-facing messages. Defaults to {@code auto}. */
    public String messageLocale = "auto";
    /** Player-facing message overrides. The field is mutable so it can be replaced. */
    public QuestMessages messages = new QuestMessages();

    public static final class Schedule {
        public String timezone = "Europe/Paris";
        public int dailyResetHour = 4;
        public String weeklyResetDay = "MONDAY";
        public int dailyQuestCount = 7;
        /** Weekly board size (1–9). */
        public int weeklyQuestCount = 7;
        public boolean eliteWeeklyEnabled = true;
    }

    public static final class Pools {
        /**
         * LinkedHashMap keeps the weights in the order they were added, common first.
         */
        public Map<String, Integer> rarityWeights = new LinkedHashMap<>();
        /** How categories are balanced when picking quests. Defaults to {@code spread}. */
        public String categoryBalance = "spread";
        /** Skip re-offering templates completed in the last N days. */
        public int recentCompletionCooldownDays = 3;

        /**
         * Fills the default weights: 60+25+12+3 = 100, so common carries 60 of the 100 total.
         */
        public Pools() {
            rarityWeights.put("common", 60);
            rarityWeights.put("rare", 25);
            rarityWeights.put("epic", 12);
            rarityWeights.put("legendary", 3);
        }
    }

    public static final class Reroll {
        public int dailyPerDay = 1;
        public int weeklyPerWeek = 1;
        public int freePerDay = 1;
        public String currency = "stars";
        /** Decimal amount, held as a {@link java.math.BigDecimal}. */
        public BigDecimal costStars = new BigDecimal("50");
        /** PokeDollars cost. Decimal amounts allowed. */
        public BigDecimal costPokeDollars = new BigDecimal("1000");
        /** Max reroll actions per player per 60 seconds (anti-spam). */
        public int rateLimitPerMinute = 5;
    }

    public static final class Rewards {
        /** Behaviour when the player's inventory is full; defaults to {@code drop}. */
        public String onInventoryFull = "drop";
        /** Reward delivery mode; defaults to {@code manual}. */
        public String claimMode = "manual";
        /** Optional display names keyed by Crate reward {@code key}. */
        public final Map<String, String> displayNames = new LinkedHashMap<>();
        /** Template command for depositing Stars. */
        public String starsDepositCommand = "eco deposit {amount} {currency} {player}";
        /** Template command for withdrawing Stars. */
        public String starsWithdrawCommand = "eco withdraw {amount} {currency} {player}";
        /** Currency ID to mirror Star balance changes to. */
        public String starsCurrencyId = "stars";
        /** When true, mirror Star balance changes to {@link #starsCurrencyId}. */
        public boolean starsMirrorBalance = true;
        public String notifyStars = "<yellow>★ +{amount} Stars</yellow>";
        public String notifyPokeDollars = "<green>$ +{amount} PokeDollars</green>";
        public String notifyClaimed = "<green>✔ Claimed: <white>{quest}</white></green>";
        public String notifyBonusClaimed = "";
        public String notifyQuestReady = "";
        public String notifyQuestComplete = "";
    }

    /** Consecutive-day streak tiers — keyed by day count, each with a reward bundle. */
    public static final class Streaks {
        public boolean enabled = true;
        /**
         * Tiers iterate in the order they were added, not sorted by day count.
         */
        public final Map<Integer, List<Reward>> rewards = new LinkedHashMap<>();
    }

    /** Permanent progression thresholds based on total quests completed. */
    public static final class Milestones {
        public boolean enabled = true;
        public final List<Threshold> thresholds = new ArrayList<>();

        /**
         * The no-arg constructor leaves at at 0 with an empty reward list.
         */
        public static final class Threshold {
            public int at;
            public List<Reward> rewards = new ArrayList<>();
            public Threshold() {}
            public Threshold(int at, List<Reward> rewards) { this.at = at; this.rewards = rewards; }
        }
    }

    /** Optional cross-plugin wiring. */
    public static final class Integrations {
        /**
         * Template server command used to grant a Crate key. Placeholders:
         * {@code {player}}, {@code {amount}}, {@code {key}}.
         */
        public String crateKeyCommand = "padmin givekey {player} {amount} {key}";
        /** Per-key command overrides keyed by the reward's {@code key} string. */
        public final Map<String, String> crateKeyCommands = new LinkedHashMap<>();
    }

    /** Reroll bypass switches. Off by default. */
    public static final class Permissions {
        /** When true, a bypass permission may skip the daily/weekly reroll cap. */
        public boolean allowBypassRerollCap = false;
        /** When true, a bypass permission may skip the per-minute reroll rate limit. */
        public boolean allowBypassRateLimit = false;
    }

    public static final class Security {
        public int rateLimitPerMinute = 30;
        public boolean logToFile = true;
        public String logFile = "logs/cobblemonquests-audit.log";
        public boolean logToConsole = false;
    }

    public static final class Gui {
        public String title = "<gradient:#56ccf2:#2f80ed>Quests</gradient>";
        public int borderColor = 7;
        public int dailyAccentColor = 5;
        public int weeklyAccentColor = 11;
        public int eliteAccentColor = 4;
        public boolean showProgressBar = true;
    }

    /** Player-facing visual & audio feedback. Each entry names a sound and whether to show a title. */
    public static final class Effects {
        public boolean enabled = true;
        public EffectEntry questComplete = new EffectEntry("minecraft:entity.player.levelup", 0.8f, 1.2f, true);
        public EffectEntry questReady = new EffectEntry("minecraft:entity.experience_orb.pickup", 0.6f, 1.0f, false);
        public EffectEntry claim = new EffectEntry("minecraft:entity.player.levelup", 0.7f, 1.4f, false);
        public EffectEntry milestone = new EffectEntry("minecraft:ui.toast.challenge_complete", 1.0f, 1.0f, true);
        public EffectEntry streakAdvance = new EffectEntry("minecraft:entity.experience_orb.pickup", 0.5f, 1.3f, false);
        /** Fired when a hidden quest is discovered. */
        public EffectEntry hiddenDiscovered = new EffectEntry("minecraft:block.amethyst_block.chime", 1.0f, 0.8f, true);
        /** Fired when a player advances a step in a quest chain. */
        public EffectEntry chainAdvance = new EffectEntry("minecraft:entity.player.levelup", 0.6f, 1.0f, true);
        /** Fired when a community goal completes. */
        public EffectEntry communityGoalComplete = new EffectEntry("minecraft:ui.toast.challenge_complete", 1.0f, 1.0f, true);
    }

    public static final class EffectEntry {
        public String soundId;
        public float volume;
        public float pitch;
        public boolean showTitle;

        /**
         * The no-arg constructor leaves soundId null, volume and pitch at 0 and showTitle false.
         */
        public EffectEntry() {}
        public EffectEntry(String soundId, float volume, float pitch, boolean showTitle) {
            this.soundId = soundId; this.volume = volume; this.pitch = pitch; this.showTitle = showTitle;
        }
    }

    /** Progress HUD. Defaults to {@code bossbar}. */
    public static final class Hud {
        public boolean enabled = true;
        public String mode = "bossbar";
    }

    /** Optional server command hooks run on quest lifecycle events. */
    public static final class EventHooks {
        public final List<String> questComplete = new ArrayList<>();
        public final List<String> milestoneReached = new ArrayList<>();
        public final List<String> streakMilestone = new ArrayList<>();
        public final List<String> claim = new ArrayList<>();
    }

    /**
     * Repairs out-of-range values in place instead of rejecting the config, so it can run after
     * every load. Only the numeric and cost fields below are checked. Strings such as timezone,
     * weeklyResetDay, currency, claimMode or mode pass through unchanged, and so do the effect
     * volumes and pitches.
     */
    public void validate() {
        // An hour outside 0–23 falls back to 4, which matches the field default.
        if (schedule.dailyResetHour < 0 || schedule.dailyResetHour > 23) schedule.dailyResetHour = 4;
        // Board sizes are clamped to 1–9. A value below 1 resets to 3 rather than to the field
        // default of 7: 0 becomes 3, and 12 becomes 9.
        if (schedule.dailyQuestCount < 1) schedule.dailyQuestCount = 3;
        if (schedule.dailyQuestCount > 9) schedule.dailyQuestCount = 9;
        // The weekly board follows the same rule: -2 becomes 3, and 10 becomes 9.
        if (schedule.weeklyQuestCount < 1) schedule.weeklyQuestCount = 3;
        if (schedule.weeklyQuestCount > 9) schedule.weeklyQuestCount = 9;
        // A negative cooldown becomes 0; there is no upper bound.
        if (pools.recentCompletionCooldownDays < 0) pools.recentCompletionCooldownDays = 0;
        // Negative reroll allowances are raised to 0; values above zero are never capped.
        if (reroll.freePerDay < 0) reroll.freePerDay = 0;
        if (reroll.dailyPerDay < 0) reroll.dailyPerDay = 0;
        if (reroll.weeklyPerWeek < 0) reroll.weeklyPerWeek = 0;
        // Both rate limits are raised to at least 1, so 0 or -5 becomes 1.
        if (reroll.rateLimitPerMinute < 1) reroll.rateLimitPerMinute = 1;
        // A missing or negative cost becomes zero. Zero and positive costs are kept exactly as
        // configured, fractions included.
        if (reroll.costStars == null || reroll.costStars.signum() < 0) reroll.costStars = BigDecimal.ZERO;
        if (reroll.costPokeDollars == null || reroll.costPokeDollars.signum() < 0) reroll.costPokeDollars = BigDecimal.ZERO;
        if (security.rateLimitPerMinute < 1) security.rateLimitPerMinute = 1;
    }
}
