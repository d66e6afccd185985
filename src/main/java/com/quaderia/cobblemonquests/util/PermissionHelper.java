package com.quaderia.cobblemonquests.util;

import me.lucko.fabric.api.permissions.v0.Permissions;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_2168;
import net.minecraft.class_3222;

/**
 * Permission checks through the Fabric permissions API: a node granted or denied by the
 * permissions mod decides, otherwise the vanilla op level does.
 */
public final class PermissionHelper {

    private PermissionHelper() {}

    public static boolean has(class_2168 source, String node, int level) {
        return Permissions.check(source, node, level);
    }

    public static boolean has(class_3222 player, String node, int level) {
        return Permissions.check(player, node, level);
    }

    /**
     * True only when the node is explicitly granted; the op level does not count.
     */
    public static boolean hasExplicit(class_3222 player, String node) {
        return Permissions.getPermissionValue(player, node) == TriState.TRUE;
    }
}
