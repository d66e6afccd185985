// Stand-in for the Raids mod's completion event: which player completed which raid.
package com.cobblemonraids.events;

import net.minecraft.class_3222;

public final class RaidCompletedEvent {
    private final class_3222 player;
    private final String raidId;

    /** The raid id may be null when the raid has none. */
    public RaidCompletedEvent(class_3222 player, String raidId) {
        this.player = player;
        this.raidId = raidId;
    }

    public class_3222 getPlayer() {
        return player;
    }

    public String getRaidId() {
        return raidId;
    }
}
