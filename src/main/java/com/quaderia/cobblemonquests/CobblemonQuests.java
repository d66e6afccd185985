/*
 * Wires the quest mod into a Fabric server. onInitialize loads config and quest and chain
 * definitions, lets the GUI config files override milestone and streak settings, builds the
 * services in dependency order, and registers trackers, tick work, lifecycle, connection and
 * command hooks. Setup that needs a MinecraftServer waits for SERVER_STARTED, and SERVER_STOPPING
 * tears it down. Joins load player data, catch up resets, sync repeatable quests and hand out
 * queued rewards; disconnects clear per-player state and save. reload() repeats the config steps
 * and pushes pool changes to online players, while other classes reach the shared services through
 * get() and the accessors.
 */
package com.quaderia.cobblemonquests;

import com.quaderia.cobblemonquests.command.QuestsCommand;
import com.quaderia.cobblemonquests.community.CommunityGoalLoader;
import com.quaderia.cobblemonquests.community.CommunityGoalManager;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.config.ConfigLoader;
import com.quaderia.cobblemonquests.config.gui.GuiConfig;
import com.quaderia.cobblemonquests.config.gui.GuiConfigLoader;
import com.quaderia.cobblemonquests.data.PlayerDataStore;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.base.GuiManager;
import com.quaderia.cobblemonquests.gui.layout.GuiLayoutConfig;
import com.quaderia.cobblemonquests.hud.QuestHudManager;
import com.quaderia.cobblemonquests.integration.PokeHuntsBridge;
import com.quaderia.cobblemonquests.integration.RaidsBridge;
import com.quaderia.cobblemonquests.leaderboard.LeaderboardManager;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.pool.QuestPool;
import com.quaderia.cobblemonquests.quest.ChainRegistry;
import com.quaderia.cobblemonquests.quest.QuestObjectiveType;
import com.quaderia.cobblemonquests.quest.QuestRegistry;
import com.quaderia.cobblemonquests.reward.QuestClaimService;
import com.quaderia.cobblemonquests.reward.RewardDispenser;
import com.quaderia.cobblemonquests.schedule.QuestAssigner;
import com.quaderia.cobblemonquests.schedule.ResetScheduler;
import com.quaderia.cobblemonquests.streak.ChainManager;
import com.quaderia.cobblemonquests.streak.MilestoneManager;
import com.quaderia.cobblemonquests.tracker.BattleTracker;
import com.quaderia.cobblemonquests.tracker.CatchTracker;
import com.quaderia.cobblemonquests.tracker.EggHatchTracker;
import com.quaderia.cobblemonquests.tracker.ExplorationTracker;
import com.quaderia.cobblemonquests.tracker.HiddenQuestTrigger;
import com.quaderia.cobblemonquests.tracker.ItemUseTracker;
import com.quaderia.cobblemonquests.tracker.ProgressTracker;
import com.quaderia.cobblemonquests.tracker.TrainingTracker;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CobblemonQuests implements ModInitializer {

    /**
     * Public and static so any class can log under MOD_NAME.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(CobblemonQuestsConstants.MOD_NAME);
    /**
     * Assigned first thing in onInitialize, so get() returns null until the mod has initialized.
     */
    private static CobblemonQuests INSTANCE;

    /**
     * Not final because reload() swaps in a new object, so code that keeps an older reference
     * keeps reading the old values; going through config() each time sees the latest.
     */
    private CobblemonQuestsConfig config;
    /**
     * These final managers are built with the instance, and reload() calls reload() on the same
     * registries, so the references handed to the services in onInitialize stay the live ones.
     */
    private final QuestRegistry registry = new QuestRegistry();
    private final ChainRegistry chainRegistry = new ChainRegistry();
    private final PlayerDataStore playerData = new PlayerDataStore();
    private final MilestoneManager milestones = new MilestoneManager();
    private final LeaderboardManager leaderboards = new LeaderboardManager();
    private final CommunityGoalManager communityGoals = new CommunityGoalManager();
    private final QuestHudManager hud = new QuestHudManager();

    /**
     * Null until onInitialize builds them; reload() never rebuilds them, so they keep the registry
     * and store instances they were given.
     */
    private QuestPool pool;
    private QuestAssigner assigner;
    private ResetScheduler scheduler;
    private ProgressTracker progressTracker;
    private HiddenQuestTrigger hiddenTrigger;
    private ExplorationTracker explorationTracker;
    private QuestClaimService claims;
    private ChainManager chainManager;
    private GuiLayoutConfig guiLayout;
    private GuiConfig guiConfig;

    /**
     * Volatile so the writes in onServerStarted and onServerStopping are seen by any thread
     * calling server(); null whenever no server is running, which reload() checks before syncing
     * players.
     */
    private volatile MinecraftServer server;

    @Override
    public void onInitialize() {
        INSTANCE = this;
        LOGGER.info("[{}] Initializing v{}", CobblemonQuestsConstants.MOD_NAME, CobblemonQuestsConstants.VERSION);
        // Loaded before AuditLogger.init and before the override blocks below, which change this
        // object's lists and maps.
        config = ConfigLoader.load();
        AuditLogger.init(config);

        registry.reload();
        chainRegistry.reload();
        // Runs after both reloads so chains are checked against the freshly loaded quest set.
        chainRegistry.validateAgainst(registry);

        guiLayout = GuiLayoutConfig.load();
        guiConfig = GuiConfigLoader.load();

        // Replace the configured milestone thresholds with the GUI-config copy when present.
        var milestoneOverrides = com.quaderia.cobblemonquests.config.gui
                .GuiConfigLoader.loadMilestoneRewards();
        // A null result leaves the thresholds exactly as config loaded them.
        if (milestoneOverrides != null) {
            // Clear then addAll replaces the contents in place rather than merging: a config with
            // three thresholds and an override with two ends with just those two.
            config.milestones.thresholds.clear();
            config.milestones.thresholds.addAll(milestoneOverrides);
        }
        // Same for streak settings and rewards.
        var streakOverrides = com.quaderia.cobblemonquests.config.gui
                .GuiConfigLoader.loadStreakRewards();
        // The rewards map is replaced; the enabled flag must be on in both files, so either one
        // (config.conf holds the admin Toggles screen's choice) can switch streaks off.
        if (streakOverrides != null) {
            // Example: config true and override false gives false; config false and override true
            // stays false.
            config.streaks.enabled = config.streaks.enabled && streakOverrides.enabled;
            config.streaks.rewards.clear();
            // The whole map is replaced, so reward keys present only in the config are dropped.
            config.streaks.rewards.putAll(streakOverrides.rewards);
        }

        // Order matters because each constructor takes services built above it: assigner needs
        // pool, scheduler needs assigner, progressTracker needs claims and milestones.
        pool            = new QuestPool(registry);
        assigner        = new QuestAssigner(pool, playerData);
        scheduler       = new ResetScheduler(assigner);
        claims          = new QuestClaimService(playerData, milestones);
        chainManager    = new ChainManager(chainRegistry, playerData);
        progressTracker = new ProgressTracker(playerData, registry, milestones, claims);
        hiddenTrigger   = new HiddenQuestTrigger(registry, playerData);
        // Kept in a field, unlike the other trackers, because onPlayerDisconnect has to clear its
        // per-player state.
        explorationTracker = new ExplorationTracker(progressTracker, hiddenTrigger);

        // Trackers — each guarded so one failing registration doesn't stop the rest.
        try { new CatchTracker(progressTracker, hiddenTrigger).register(); }
        catch (Throwable t) { LOGGER.warn("CatchTracker: {}", t.toString()); }
        try { new BattleTracker(progressTracker).register(); }
        catch (Throwable t) { LOGGER.warn("BattleTracker: {}", t.toString()); }
        try { new TrainingTracker(progressTracker).register(); }
        catch (Throwable t) { LOGGER.warn("TrainingTracker: {}", t.toString()); }
        try { new ItemUseTracker(progressTracker).register(); }
        catch (Throwable t) { LOGGER.warn("ItemUseTracker: {}", t.toString()); }
        try { explorationTracker.register(); }
        catch (Throwable t) { LOGGER.warn("ExplorationTracker: {}", t.toString()); }
        try { new EggHatchTracker(progressTracker).register(); }
        catch (Throwable t) { LOGGER.warn("EggHatchTracker: {}", t.toString()); }

        // PokeHunts integration
        try { PokeHuntsBridge.register(); }
        catch (Throwable t) { LOGGER.warn("PokeHuntsBridge: {}", t.toString()); }
        // Raids integration
        try { RaidsBridge.register(); }
        catch (Throwable t) { LOGGER.warn("RaidsBridge: {}", t.toString()); }

        // GUI ticker
        com.quaderia.cobblemonquests.gui.base.GuiTicker.register();
        // Unlike the trackers, GuiTicker and hud registration aren't wrapped, so an exception here
        // leaves onInitialize before the tick, lifecycle and command hooks below are registered.
        hud.register();

        // Leaderboard and community goal updates in the server tick
        ServerTickEvents.END_SERVER_TICK.register(s -> {
            // Runs at the end of every server tick, so any throttling has to happen inside these
            // tick methods.
            leaderboards.tick();
            communityGoals.tick();
        });

        // No MinecraftServer exists during onInitialize, so everything that needs one is deferred
        // to these callbacks.
        ServerLifecycleEvents.SERVER_STARTED.register(this::onServerStarted);
        ServerLifecycleEvents.SERVER_STOPPING.register(this::onServerStopping);
        // The handler's method_32311() result is what's treated as the player; the other lambda
        // arguments are ignored.
        ServerPlayConnectionEvents.JOIN.register((h, s, sv) -> onPlayerJoin(h.method_32311()));
        ServerPlayConnectionEvents.DISCONNECT.register((h, sv) -> onPlayerDisconnect(h.method_32311()));

        // Only the dispatcher is passed on; the registry access and environment arguments go
        // unused.
        CommandRegistrationCallback.EVENT.register((dispatcher, reg, env) -> QuestsCommand.register(dispatcher));
        LOGGER.info("[{}] Ready.", CobblemonQuestsConstants.MOD_NAME);
    }

    private void onServerStarted(MinecraftServer server) {
        // Stored first so server() is non-null for the init calls that follow.
        this.server = server;
        // Initialized before scheduler.start, since the scheduler's assigner works on this same
        // PlayerDataStore.
        playerData.init(server);
        MiniMessageUtil.init(server);
        com.quaderia.cobblemonquests.integration.ImpactorEconomy.init();
        // Goals are registered before init(server); reload() repeats only the registration step.
        communityGoals.registerGoals(CommunityGoalLoader.load());
        communityGoals.init(server);
        scheduler.start(server);
        logStarsBackend();
    }

    /**
     * One-line startup banner showing which backend star rewards use:
     * the configured deposit command, or the legacy in-JSON storage.
     */
    private void logStarsBackend() {
        // config is set in onInitialize, so this only returns when the method runs earlier than
        // that.
        if (config == null) return;
        String template = config.rewards.starsDepositCommand;
        // A null or whitespace-only template, e.g. "   ", selects the legacy message.
        if (template == null || template.isBlank()) {
            LOGGER.info("[{}] Star rewards: legacy in-JSON " +
                            "(rewards.stars-deposit-command is blank).",
                    CobblemonQuestsConstants.MOD_NAME);
            return;
        }
        LOGGER.info("[{}] Star rewards: dispatching '{}' " +
                        "(currency='{}', mirror={}).",
                CobblemonQuestsConstants.MOD_NAME,
                template,
                config.rewards.starsCurrencyId,
                config.rewards.starsMirrorBalance);
    }

    private void onServerStopping(MinecraftServer server) {
        // The scheduler stops first so no scheduled work runs while GUIs close and data is saved;
        // server is cleared last, after which server() returns null and reload() skips its player
        // sync.
        scheduler.stop();
        hud.shutdown();
        communityGoals.shutdown();
        GuiManager.closeAll();
        playerData.shutdown(server);
        MiniMessageUtil.shutdown();
        this.server = null;
    }

    private void onPlayerJoin(class_3222 player) {
        try {
            // The whole join runs in one try: any exception is logged and not rethrown, and the
            // remaining steps for that player are skipped.
            PlayerQuestData data = playerData.getOrLoad(player.method_5667());
            // Keep the stored player name in sync with the login profile name.
            String profileName = player.method_7334().getName();
            // Saves only when the name actually changes, and a null or blank profile name never
            // overwrites the stored one; stored "Red" with login "Red" causes no save.
            if (profileName != null && !profileName.isBlank() && !profileName.equals(data.playerName)) {
                data.playerName = profileName;
                playerData.save(player.method_5667());
            }
            scheduler.catchUpOnJoin(player);
            // Sync repeatable boards against the current pool on each login.
            assigner.syncRepeatables(player.method_5667());
            communityGoals.addPlayer(player);
            hud.onPlayerJoin(player);
            // Delivery runs last, so if an earlier step throws, the rewards stay queued in
            // pendingRewards for a later join.
            deliverPendingRewards(player, data);
        } catch (Throwable t) {
            LOGGER.warn("[{}] Join: {}", CobblemonQuestsConstants.MOD_NAME, t.toString());
        }
    }

    /**
     * Drains {@link PlayerQuestData#pendingRewards} for a player who
     * just joined and reissues them through {@link RewardDispenser}
     * with the source label {@code "pending-on-join"}.
     */
    private void deliverPendingRewards(class_3222 player, PlayerQuestData data) {
        // Cheap check outside the lock; the real copy happens below.
        if (data.pendingRewards.isEmpty()) return;
        // Snapshot + clear under the data lock, then persist right away.
        java.util.List<com.quaderia.cobblemonquests.reward.Reward> snapshot;
        // Holding data's monitor makes copy and clear a single step for any code that also
        // synchronizes on data, so a reward added concurrently is either in the snapshot or still
        // queued, never both.
        synchronized (data) {
            snapshot = new java.util.ArrayList<>(data.pendingRewards);
            data.pendingRewards.clear();
        }
        // The emptied queue is persisted before granting, so a crash during the grant can't replay
        // the same rewards on the next join.
        playerData.save(player.method_5667());

        // Let the player know where the rewards came from.
        try {
            // Errors from the message are swallowed so the grant below still runs.
            player.method_7353(MiniMessageUtil
                    .parse("<gradient:#ffd700:#ff8c00><b>★ You have rewards waiting! ★</b></gradient>"), false);
        } catch (Throwable ignored) {}

        // "pending-on-join" is the source label the dispatcher receives for these rewards.
        RewardDispenser.grant(player, snapshot, "pending-on-join");
    }

    private void onPlayerDisconnect(class_3222 player) {
        try {
            // One try covers all four steps, so an exception before the save skips the save for
            // this player.
            communityGoals.removePlayer(player);
            hud.onPlayerLeave(player);
            explorationTracker.clear(player.method_5667());
            playerData.save(player.method_5667());
        } catch (Throwable t) {
            LOGGER.warn("[{}] Disconnect: {}", CobblemonQuestsConstants.MOD_NAME, t.toString());
        }
    }

    /**
     * Objective events routed here reach only the community goals.
     */
    public void onTrackerFire(class_3222 player, QuestObjectiveType type) {
        communityGoals.onEvent(type, player);
    }

    /**
     * Repeats the config half of onInitialize but does not rebuild services or re-register
     * trackers, so changes that need new service instances still take a restart.
     */
    public void reload() {
        config = ConfigLoader.load();
        AuditLogger.init(config);
        registry.reload();
        chainRegistry.reload();
        chainRegistry.validateAgainst(registry);
        guiLayout = GuiLayoutConfig.load();
        guiConfig = GuiConfigLoader.load();
        var milestoneOverrides = com.quaderia.cobblemonquests.config.gui
                .GuiConfigLoader.loadMilestoneRewards();
        if (milestoneOverrides != null) {
            config.milestones.thresholds.clear();
            config.milestones.thresholds.addAll(milestoneOverrides);
        }
        var streakOverrides = com.quaderia.cobblemonquests.config.gui
                .GuiConfigLoader.loadStreakRewards();
        if (streakOverrides != null) {
            config.streaks.enabled = config.streaks.enabled && streakOverrides.enabled;
            config.streaks.rewards.clear();
            config.streaks.rewards.putAll(streakOverrides.rewards);
        }
        communityGoals.registerGoals(CommunityGoalLoader.load());
        // The scheduler is null only before onInitialize has built it.
        if (scheduler != null) scheduler.reschedule();
        // Push live pool changes to every connected player immediately.
        if (server != null && assigner != null) {
            // Each player gets its own try, so one failing sync is logged and the loop moves on.
            for (class_3222 p :
                    server.method_3760().method_14571()) {
                try {
                    assigner.syncRepeatables(p.method_5667());
                } catch (Throwable t) {
                    LOGGER.warn("[{}] syncRepeatables failed for {}: {}",
                            CobblemonQuestsConstants.MOD_NAME,
                            p.method_7334().getName(), t.toString());
                }
            }
        }
    }

    /**
     * Returns null until onInitialize has run.
     */
    public static CobblemonQuests get()                { return INSTANCE; }
    public CobblemonQuestsConfig config()              { return config; }
    public QuestRegistry quests()                      { return registry; }
    public ChainRegistry chains()                      { return chainRegistry; }
    public PlayerDataStore playerData()                { return playerData; }
    public QuestPool pool()                            { return pool; }
    public QuestAssigner assigner()                    { return assigner; }
    /**
     * Safe getter for the upcoming daily reset Instant — returns a fallback
     * (now + 24h) if the scheduler hasn't been initialized yet or fails.
     */
    public java.time.Instant nextDailyResetOrFallback() {
        ResetScheduler s = scheduler;
        // 86400 seconds is 24 hours.
        if (s == null) return java.time.Instant.now().plusSeconds(86400);
        try { return s.nextDailyReset(); } catch (Throwable t) {
            return java.time.Instant.now().plusSeconds(86400);
        }
    }

    public java.time.Instant nextWeeklyResetOrFallback() {
        ResetScheduler s = scheduler;
        // 604800 seconds is 7 × 86400, one week; same fallback pattern as the daily getter.
        if (s == null) return java.time.Instant.now().plusSeconds(604800);
        try { return s.nextWeeklyReset(); } catch (Throwable t) {
            return java.time.Instant.now().plusSeconds(604800);
        }
    }

    public ResetScheduler scheduler()                  { return scheduler; }
    public MilestoneManager milestones()               { return milestones; }
    public ProgressTracker tracker()                   { return progressTracker; }
    public HiddenQuestTrigger hidden()                 { return hiddenTrigger; }
    public QuestClaimService claims()                  { return claims; }
    public ChainManager chainManager()                 { return chainManager; }
    public CommunityGoalManager communityGoals()       { return communityGoals; }
    public LeaderboardManager leaderboards()           { return leaderboards; }
    public QuestHudManager hud()                       { return hud; }
    public GuiLayoutConfig guiLayout()                 { return guiLayout; }
    public GuiConfig guiConfig() { return guiConfig; }
    /**
     * Null before SERVER_STARTED and after SERVER_STOPPING.
     */
    public MinecraftServer server()                    { return server; }
}
