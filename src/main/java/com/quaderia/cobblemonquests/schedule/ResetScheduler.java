/*
 * Drives the server-wide daily and weekly quest resets from one daemon timer thread, and catches
 * up players who missed a reset while offline. start creates the executor and schedules both
 * resets. Each run, once due, queues the per-player reassignment onto the server thread through
 * execute, and its finally block schedules the next instant, so the chain keeps itself going.
 * reschedule recomputes both after a config change, and stop cancels the futures and drops the
 * executor. The server field is shared with the timer thread, and while it is null a fired reset
 * assigns nothing.
 */
package com.quaderia.cobblemonquests.schedule;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.util.TimeUtil;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Schedules the daily and weekly quest resets. At each configured reset time
 * the quests of every online player are reassigned on the server thread and
 * the next reset is scheduled. Players who were offline at a reset are caught
 * up when they join.
 */
public final class ResetScheduler {

    private final QuestAssigner assigner;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> dailyFuture;
    private ScheduledFuture<?> weeklyFuture;
    /**
     * Written by start and stop but read on the timer thread inside the run methods, so it is
     * volatile to keep that read current.
     */
    private volatile MinecraftServer server;

    public ResetScheduler(QuestAssigner assigner) {
        this.assigner = assigner;
    }

    /** Kicks off the scheduler. Must be called after server start. */
    public void start(MinecraftServer server) {
        this.server = server;
        // A daemon thread does not keep the JVM alive, so a pending reset never blocks shutdown.
        this.scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "CobblemonQuests-ResetScheduler");
            t.setDaemon(true);
            return t;
        });
        scheduleDaily();
        scheduleWeekly();
    }

    public void stop() {
        // cancel(false) does not interrupt a run already in progress. Setting scheduler to null
        // makes any later scheduleDaily or scheduleWeekly call return at once, including the one
        // from that run's finally, which ends the chain.
        if (dailyFuture != null) { dailyFuture.cancel(false); dailyFuture = null; }
        if (weeklyFuture != null) { weeklyFuture.cancel(false); weeklyFuture = null; }
        if (scheduler != null) { scheduler.shutdownNow(); scheduler = null; }
        this.server = null;
    }

    /** Re-schedule after config/reload. */
    public synchronized void reschedule() {
        if (dailyFuture != null) dailyFuture.cancel(false);
        if (weeklyFuture != null) weeklyFuture.cancel(false);
        scheduleDaily();
        scheduleWeekly();
    }

    private synchronized void scheduleDaily() {
        if (scheduler == null) return;
        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        ZoneId zone = TimeUtil.resolveZone(cfg.schedule.timezone);
        Instant next = TimeUtil.nextDailyResetInstant(zone, cfg.schedule.dailyResetHour);
        // The delay is floored at one second, so an instant that is now or already past fires
        // shortly after instead of with a zero or negative delay. For example, a next instant 300
        // ms away gives a delay of 1000 ms.
        long delayMs = Math.max(1000L, Duration.between(Instant.now(), next).toMillis());
        CobblemonQuests.LOGGER.info("[CobblemonQuests] Next daily reset in {}", TimeUtil.prettyDuration(Duration.ofMillis(delayMs)));
        // A reload during a run and the run's own finally both get here; only the last future stays.
        if (dailyFuture != null) dailyFuture.cancel(false);
        // The lambda captures next, so the run compares the clock with the instant it was
        // scheduled for rather than with a freshly computed one.
        dailyFuture = scheduler.schedule(() -> runDailyReset(next), delayMs, TimeUnit.MILLISECONDS);
    }

    private synchronized void scheduleWeekly() {
        if (scheduler == null) return;
        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        ZoneId zone = TimeUtil.resolveZone(cfg.schedule.timezone);
        DayOfWeek day = TimeUtil.resolveDayOfWeek(cfg.schedule.weeklyResetDay);
        // The weekly reset reuses dailyResetHour, so it lands at the same hour as the daily reset
        // on the configured day.
        Instant next = TimeUtil.nextWeeklyResetInstant(zone, cfg.schedule.dailyResetHour, day);
        long delayMs = Math.max(1000L, Duration.between(Instant.now(), next).toMillis());
        CobblemonQuests.LOGGER.info("[CobblemonQuests] Next weekly reset in {}", TimeUtil.prettyDuration(Duration.ofMillis(delayMs)));
        if (weeklyFuture != null) weeklyFuture.cancel(false);
        weeklyFuture = scheduler.schedule(() -> runWeeklyReset(next), delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs on the timer thread. Because the player loop is only queued with execute, the finally
     * schedules the next reset before any player is processed, and it also runs on each early
     * return.
     */
    private void runDailyReset(Instant at) {
        try {
            MinecraftServer srv = this.server;
            if (srv == null) return;
            // A timer that fires a little before its instant resets nothing yet; the finally block
            // schedules the same instant again, so the dailies are reassigned once, just after it.
            if (Instant.now().isBefore(at)) return;
            AuditLogger.event("DAILY_RESET_FIRED", "SYSTEM", "-", "scope=server-wide", true);
            srv.execute(() -> {
                // Each player has their own try, so one failing assignment is logged and the
                // remaining players are still reset.
                for (class_3222 player : srv.method_3760().method_14571()) {
                    try {
                        assigner.assignDailies(player.method_5667());
                        notifyPlayer(player, CobblemonQuests.get().config().messages.get("notification.daily_reset"));
                    } catch (Throwable t) {
                        CobblemonQuests.LOGGER.warn("[CobblemonQuests] Daily reset failed for {}: {}", player.method_5477().getString(), t.toString());
                    }
                }
            });
        } finally {
            scheduleDaily();
        }
    }

    /**
     * Same flow as the daily run, calling assignWeeklies and the weekly notification.
     */
    private void runWeeklyReset(Instant at) {
        try {
            MinecraftServer srv = this.server;
            if (srv == null) return;
            if (Instant.now().isBefore(at)) return;
            AuditLogger.event("WEEKLY_RESET_FIRED", "SYSTEM", "-", "scope=server-wide", true);
            srv.execute(() -> {
                for (class_3222 player : srv.method_3760().method_14571()) {
                    try {
                        assigner.assignWeeklies(player.method_5667());
                        notifyPlayer(player, CobblemonQuests.get().config().messages.get("notification.weekly_reset"));
                    } catch (Throwable t) {
                        CobblemonQuests.LOGGER.warn("[CobblemonQuests] Weekly reset failed for {}: {}", player.method_5477().getString(), t.toString());
                    }
                }
            });
        } finally {
            scheduleWeekly();
        }
    }

    /**
     * Lazily ensure a player's reset is caught up with wall-clock. Called on
     * join.
     */
    public void catchUpOnJoin(class_3222 player) {
        // Runs on the caller's thread, not through execute, and checks the daily and weekly resets
        // independently.
        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        ZoneId zone = TimeUtil.resolveZone(cfg.schedule.timezone);
        DayOfWeek day = TimeUtil.resolveDayOfWeek(cfg.schedule.weeklyResetDay);

        Instant lastDailyMark = TimeUtil.lastDailyResetInstant(zone, cfg.schedule.dailyResetHour);
        Instant lastWeeklyMark = TimeUtil.lastWeeklyResetInstant(zone, cfg.schedule.dailyResetHour, day);

        UUID uuid = player.method_5667();
        PlayerQuestData data =
                CobblemonQuests.get().playerData().getOrLoad(uuid);

        // A null stored instant means the player was never reset. For example, with reset hour 4,
        // a player last reset yesterday at 04:00:10 who joins today at 10:00 has a stored instant
        // before today's 04:00 mark, so the dailies are reassigned.
        boolean missedDaily = data.lastDailyResetInstant == null
                || data.lastDailyResetInstant.isBefore(lastDailyMark);
        if (missedDaily) {
            assigner.assignDailies(uuid);
        }
        // A player reset by the timer gets a stored instant just after the mark, which is not
        // before it, so a join right after a reset does not reassign again.
        boolean missedWeekly = data.lastWeeklyResetInstant == null
                || data.lastWeeklyResetInstant.isBefore(lastWeeklyMark);
        if (missedWeekly) {
            assigner.assignWeeklies(uuid);
        }
    }

    private static void notifyPlayer(class_3222 player, class_2561 msg) {
        try {
            player.method_7353(msg, false);
        } catch (Throwable ignored) {
            // A failed notification does not affect the reset.
        }
    }

    /** When will the next daily roll happen? */
    public Instant nextDailyReset() {
        // Computed from the current config, not read from the pending future. After a config
        // change without reschedule, it can differ from when the timer will actually fire.
        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        return TimeUtil.nextDailyResetInstant(TimeUtil.resolveZone(cfg.schedule.timezone), cfg.schedule.dailyResetHour);
    }

    public Instant nextWeeklyReset() {
        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        ZoneId zone = TimeUtil.resolveZone(cfg.schedule.timezone);
        return TimeUtil.nextWeeklyResetInstant(zone, cfg.schedule.dailyResetHour, TimeUtil.resolveDayOfWeek(cfg.schedule.weeklyResetDay));
    }
}
