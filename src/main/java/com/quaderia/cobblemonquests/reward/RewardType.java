package com.quaderia.cobblemonquests.reward;

/**
 * Kinds of reward that RewardDispenser knows how to pay.
 */
public enum RewardType {
    POKEDOLLARS,
    STARS,
    ITEM,
    CRATE_KEY,
    COMMAND
}
