package com.quaderia.cobblemonquests.gui.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

/**
 * Tracks the one open menu of each player, so the ticker can refresh live menus and the server
 * stop can close them all.
 */
public final class GuiManager {

    private static final Map<UUID, BaseGui> OPEN = new ConcurrentHashMap<>();

    private GuiManager() {}

    public static void register(class_3222 player, BaseGui gui) {
        OPEN.put(player.method_5667(), gui);
    }

    public static void unregister(UUID playerId) {
        OPEN.remove(playerId);
    }

    /**
     * A snapshot, since a refresh may reopen menus while the caller iterates.
     */
    public static List<BaseGui> openGuis() {
        return new ArrayList<>(OPEN.values());
    }

    /** Closes every open menu; used at server stop. */
    public static void closeAll() {
        for (BaseGui gui : openGuis()) {
            gui.forceClose();
        }
        OPEN.clear();
    }
}
