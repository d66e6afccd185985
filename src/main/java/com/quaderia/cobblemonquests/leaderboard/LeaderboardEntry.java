package com.quaderia.cobblemonquests.leaderboard;

import java.util.UUID;

/** A single leaderboard row. */
public record LeaderboardEntry(UUID playerId, String name, int value) {}
