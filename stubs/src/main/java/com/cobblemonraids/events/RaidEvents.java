// Stand-in for the Raids mod's event hooks: listeners told when a player completes a raid.
package com.cobblemonraids.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class RaidEvents {
    private static final List<Consumer<RaidCompletedEvent>> LISTENERS = new CopyOnWriteArrayList<>();

    private RaidEvents() {
    }

    public static void onRaidCompleted(Consumer<RaidCompletedEvent> listener) {
        LISTENERS.add(listener);
    }

    /** Host only: tells every listener, in the order they registered, that a raid was completed. */
    public static void fireRaidCompleted(RaidCompletedEvent event) {
        for (Consumer<RaidCompletedEvent> listener : LISTENERS) {
            listener.accept(event);
        }
    }
}
