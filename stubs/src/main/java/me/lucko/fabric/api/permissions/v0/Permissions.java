// Stand-in for the Fabric permissions API: per-player node grants set on the console, else the op level.
package me.lucko.fabric.api.permissions.v0;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_3222;

public final class Permissions {
    /** Explicit grants (true) and denials (false) by player UUID, then node. */
    private static final Map<UUID, Map<String, Boolean>> GRANTS = new ConcurrentHashMap<>();

    private Permissions() {
    }

    /** Host-only: grants or denies {@code node} to a player, as the console's {@code perm} line does. */
    public static void set(UUID player, String node, boolean value) {
        GRANTS.computeIfAbsent(player, id -> new ConcurrentHashMap<>()).put(node, value);
    }

    /** Host-only: drops every grant, so a freshly booted server starts with none. */
    public static void clear() {
        GRANTS.clear();
    }

    /** A player source answers by its player's grant first; any source falls back to its op level. */
    public static boolean check(class_2168 source, String node, int defaultLevel) {
        class_3222 player = source.method_44023();
        if (player != null) {
            TriState value = getPermissionValue(player, node);
            if (value != TriState.DEFAULT) {
                return value == TriState.TRUE;
            }
        }
        return source.method_9259(defaultLevel);
    }

    public static boolean check(class_1297 entity, String node, int defaultLevel) {
        TriState value = getPermissionValue(entity, node);
        if (value != TriState.DEFAULT) {
            return value == TriState.TRUE;
        }
        return entity.method_5687(defaultLevel);
    }

    /** The explicit grant for the entity: TRUE, FALSE, or DEFAULT when none is set. */
    public static TriState getPermissionValue(class_1297 entity, String node) {
        Map<String, Boolean> nodes = GRANTS.get(entity.method_5667());
        Boolean value = nodes == null ? null : nodes.get(node);
        if (value == null) {
            return TriState.DEFAULT;
        }
        return value ? TriState.TRUE : TriState.FALSE;
    }
}
