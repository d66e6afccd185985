/*
 * Keeps one process-wide map from an event key to a Stat holding a counter, the time of the last
 * record and its detail text. Every typed helper builds a fixed key and a detail string, using "?"
 * for a null name, and passes both to record. record creates the Stat through get on first use,
 * then bumps the counter and overwrites the time and detail. snapshot gives an unmodifiable
 * shallow copy of the map, so the Stat objects it holds are shared and keep changing.
 */
package com.quaderia.cobblemonquests.tracker;

import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Per-key counters for tracked events. Each record bumps the counter and
 * remembers when it last fired and with which detail, so it can be told
 * whether an event arrived at all.
 */
public final class TrackerDiagnostics {

    public static final class Stat {
        public final AtomicLong count = new AtomicLong();
        public volatile Instant lastAt;
        public volatile String lastDetail = "";
    }

    /**
     * computeIfAbsent on a ConcurrentHashMap creates exactly one Stat per key, even when several
     * threads record the same key at once.
     */
    private static final Map<String, Stat> STATS = new ConcurrentHashMap<>();

    private TrackerDiagnostics() {}

    public static Stat get(String key) {
        return STATS.computeIfAbsent(key, k -> new Stat());
    }

    public static Map<String, Stat> snapshot() {
        return Map.copyOf(STATS);
    }

    /**
     * The three fields are written separately, so a reader can briefly see the count of one record
     * next to the time or detail of another.
     */
    public static void record(String key, String detail) {
        Stat s = get(key);
        s.count.incrementAndGet();
        s.lastAt = Instant.now();
        s.lastDetail = detail == null ? "" : detail;
    }

    public static void recordCatch(String playerName, String species) {
        record("catch", playerName + " caught " + (species == null ? "?" : species));
    }

    public static void recordPokeballUse(String playerName, String ballId) {
        record("pokeball_use", playerName + " threw " + (ballId == null ? "?" : ballId));
    }

    public static void recordBattleWin(String playerName, boolean vsWild) {
        record("battle_victory", playerName + (vsWild ? " vs wild" : " vs trainer"));
    }

    public static void recordEggHatch(String playerName, String species) {
        record("egg_hatch", playerName + " hatched " + (species == null ? "?" : species));
    }

    public static void recordLevelUp(String playerName, int oldLv, int newLv) {
        record("level_up", playerName + " " + oldLv + "\u2192" + newLv);
    }

    public static void recordEvolution(String playerName, String to) {
        record("evolution", playerName + " \u2192 " + (to == null ? "?" : to));
    }

    /**
     * A null type throws here, and "Foo" and "foo" land on the same key, "external:foo".
     */
    public static void recordExternal(String type, String detail) {
        record("external:" + type.toLowerCase(), detail);
    }
}
