package com.quaderia.cobblemonquests.gui.admin.reward;

import com.quaderia.cobblemonquests.reward.Reward;

import net.minecraft.class_3222;

/**
 * Callback interface to return control to parent wizard after reward completion.
 */
@FunctionalInterface
public interface RewardWizardCallback {
    /**
     * Receives the player and the Reward that the wizard produced.
     */
    void onRewardConfirmed(class_3222 player, Reward reward);
}
