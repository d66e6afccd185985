package com.quaderia.cobblemonquests.gui.admin.chain;

import net.minecraft.class_3222;

/**
 * Receives the quest chosen as a chain step.
 */
@FunctionalInterface
public interface StepPickerCallback {
    /**
     * Called with the picked quest's ID. The implementer opens whatever screen follows.
     */
    void onQuestSelected(class_3222 player, String questId);
}
