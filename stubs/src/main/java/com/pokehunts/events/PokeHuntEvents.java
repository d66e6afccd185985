// Stand-in for the PokeHunts mod's event hooks: listeners told when a player completes a hunt.
package com.pokehunts.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class PokeHuntEvents {
    private static final List<Consumer<PokeHuntCompletedEvent>> LISTENERS = new CopyOnWriteArrayList<>();

    private PokeHuntEvents() {
    }

    public static void onHuntCompleted(Consumer<PokeHuntCompletedEvent> listener) {
        LISTENERS.add(listener);
    }

    /** Host only: tells every listener, in the order they registered, that a hunt was completed. */
    public static void fireHuntCompleted(PokeHuntCompletedEvent event) {
        for (Consumer<PokeHuntCompletedEvent> listener : LISTENERS) {
            listener.accept(event);
        }
    }
}
