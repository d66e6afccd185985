// Stand-in for Minecraft's PlayerManager (class_3324): the players online.
package net.minecraft;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_3324 {
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    /** getPlayerList: a live, read-only view. */
    public List<class_3222> method_14571() {
        return Collections.unmodifiableList(players);
    }

    /** getPlayer: the online player with {@code uuid}, or null. */
    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) {
            if (p.method_5667().equals(uuid)) return p;
        }
        return null;
    }

    /** Host-only: the online player named {@code name} (any case), or null. */
    public class_3222 getPlayer(String name) {
        for (class_3222 p : players) {
            if (p.method_7334().getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** Host-only: adds a player that joined. */
    public void add(class_3222 player) {
        players.add(player);
    }

    /** Host-only: removes a player that left. */
    public void remove(class_3222 player) {
        players.remove(player);
    }
}
