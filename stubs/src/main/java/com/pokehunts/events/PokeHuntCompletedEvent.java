// Stand-in for the PokeHunts mod's completion event: which player completed which hunt.
package com.pokehunts.events;

import net.minecraft.class_3222;

public final class PokeHuntCompletedEvent {
    private final class_3222 player;
    private final String huntId;

    /** The hunt id may be null when the hunt has none. */
    public PokeHuntCompletedEvent(class_3222 player, String huntId) {
        this.player = player;
        this.huntId = huntId;
    }

    public class_3222 getPlayer() {
        return player;
    }

    public String getHuntId() {
        return huntId;
    }
}
