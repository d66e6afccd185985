/*
 * Hooks raid completions into ExternalEventApi.fireRaidCompleted when any of three mod ids is
 * loaded. Candidate classes are probed by reflection in order. In the first that loads, the first
 * public method whose name matches the keyword rule and which takes one Consumer is invoked
 * statically with a forwarding handler. The probing ends there, whether that invocation succeeds
 * or fails. Failures are logged at debug or warn level and never thrown, so the quest type still
 * works through direct API calls.
 */
package com.quaderia.cobblemonquests.integration;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.tracker.ExternalEventApi;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

/**
 * Safe reflective bridge for Cobblemon Raids. Same defensive approach as
 * {@link PokeHuntsBridge} — we probe for any known hook and otherwise expose
 * {@link ExternalEventApi#fireRaidCompleted} direct-API for mod authors.
 */
public final class RaidsBridge {

    /**
     * Probed in this order. Probing stops at the first class whose hook invocation succeeds.
     */
    private static final String[] CANDIDATE_HOOK_CLASSES = new String[] {
        "com.cobblemonraids.events.RaidEvents",
        "com.cobblemon.raids.events.RaidEvents",
        "com.cobblemon.mod.common.api.events.raids.RaidEvents"
    };

    private RaidsBridge() {}

    public static void register() {
        // Any one of these mod ids counts as present.
        boolean modPresent = FabricLoader.getInstance().isModLoaded("cobblemonraids")
            || FabricLoader.getInstance().isModLoaded("cobblemon_raids")
            || FabricLoader.getInstance().isModLoaded("raids");
        if (!modPresent) {
            CobblemonQuests.LOGGER.info("[CobblemonQuests] Raids mod not detected — quest type COMPLETE_RAID will only fire if another mod calls ExternalEventApi.fireRaidCompleted().");
            return;
        }
        for (String cls : CANDIDATE_HOOK_CLASSES) {
            if (tryRegisterClass(cls)) {
                CobblemonQuests.LOGGER.info("[CobblemonQuests] Hooked Raids via {}", cls);
                return;
            }
        }
        CobblemonQuests.LOGGER.warn("[CobblemonQuests] Raids mod is loaded but no compatible event hook was found. Mod authors can call ExternalEventApi.fireRaidCompleted() directly.");
    }

    private static boolean tryRegisterClass(String className) {
        try {
            Class<?> c = Class.forName(className);
            // Only the first matching method is tried. Class.getMethods returns public methods in
            // no specified order.
            for (Method m : c.getMethods()) {
                String n = m.getName().toLowerCase();
                // The lowercased name must contain "raid" plus one of the listed words, so a name
                // like onRaidEnd or raidCompleted qualifies.
                if ((n.contains("raid") && (n.contains("complete") || n.contains("victory")
                        || n.contains("won") || n.contains("end")))
                        && m.getParameterCount() == 1
                        && Consumer.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    // Each event is forwarded only when a player can be extracted. The raid id may
                    // be null, and any error inside the handler is discarded.
                    Consumer<Object> handler = event -> {
                        try {
                            class_3222 player = extractPlayer(event);
                            String raidId = extractRaidId(event);
                            if (player != null) ExternalEventApi.fireRaidCompleted(player, raidId);
                        } catch (Throwable ignore) {}
                    };
                    // The null receiver works only for static methods. An instance method throws,
                    // and that failure is caught below and returns false.
                    m.invoke(null, handler);
                    return true;
                }
            }
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.debug("[CobblemonQuests] Raids hook attempt failed for {}: {}", className, t.toString());
            return false;
        }
    }

    private static class_3222 extractPlayer(Object event) {
        // Handles events that are the player object themselves.
        if (event instanceof class_3222 p) return p;
        try {
            Method m = event.getClass().getMethod("getPlayer");
            Object v = m.invoke(event);
            return v instanceof class_3222 sp ? sp : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static String extractRaidId(Object event) {
        try {
            // The first non-null accessor result in this order wins. For example, an event whose
            // getRaidId returns null but whose getId returns 42 yields "42".
            for (String mname : new String[] {"getRaidId", "getId", "getName", "getBossId"}) {
                try {
                    Method m = event.getClass().getMethod(mname);
                    Object v = m.invoke(event);
                    if (v != null) return v.toString();
                } catch (NoSuchMethodException ignore) {}
            }
        } catch (Throwable ignore) {}
        // A missing accessor moves on to the next name. Any other failure leaves the loop through
        // the outer catch, and the id falls back to null.
        return null;
    }
}
