package com.quaderia.cobblemonquests.security;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Minimal, dependency-free rate limiter keyed by (bucket, player UUID).
 *
 * <p>Each bucket keeps a sliding window of timestamps per player.</p>
 */
public final class RateLimiter {

    private static final Map<String, Map<UUID, Deque<Long>>> BUCKETS = new ConcurrentHashMap<>();

    private RateLimiter() {}

    /**
     * Try to acquire a slot in the named bucket. Returns {@code true} if the
     * caller is allowed to proceed, {@code false} if the rate cap has been
     * exceeded in the current window.
     *
     * @param bucket     logical name of the bucket
     * @param playerId   actor
     * @param limit      max events allowed inside {@code windowMs}; {@code <= 0} disables the limit
     * @param windowMs   sliding-window length in milliseconds
     */
    public static synchronized boolean tryAcquire(String bucket, UUID playerId, int limit, long windowMs) {
        if (limit <= 0) return true;
        long now = System.currentTimeMillis();

        Map<UUID, Deque<Long>> histories = BUCKETS.computeIfAbsent(bucket, k -> new ConcurrentHashMap<>());
        Deque<Long> deque = histories.computeIfAbsent(playerId, k -> new ArrayDeque<>());

        // Timestamps are appended in call order, so the deque stays oldest-first and expired
        // entries can be dropped from the front. An entry exactly windowMs old still counts.
        while (!deque.isEmpty() && now - deque.peekFirst() > windowMs) {
            deque.pollFirst();
        }
        // With limit 3 and windowMs 1000, a fourth call inside one second is refused and records
        // no timestamp, so refused calls do not push the window further out.
        if (deque.size() >= limit) return false;
        deque.addLast(now);
        return true;
    }

    /** Clear all rate-limit state for a player. */
    public static void clear(UUID playerId) {
        for (Map<UUID, Deque<Long>> bucket : BUCKETS.values()) {
            bucket.remove(playerId);
        }
    }

    /** Reset every bucket. */
    public static void clearAll() {
        BUCKETS.clear();
    }
}
