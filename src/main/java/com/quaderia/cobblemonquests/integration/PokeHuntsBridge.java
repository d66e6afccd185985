package com.quaderia.cobblemonquests.integration;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.tracker.ExternalEventApi;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

/**
 * Safe reflective bridge for PokeHunts. Uses class-name probing so we never
 * crash if the mod isn't installed. If present, we register a listener via
 * a static method taking a {@link Consumer} and fire
 * {@link ExternalEventApi#firePokeHuntCompleted}.
 *
 * <p>Written defensively: try several candidate entry points, log a warning if
 * none work, and never throw. Modders can always fire
 * {@link ExternalEventApi#firePokeHuntCompleted} directly.
 */
public final class PokeHuntsBridge {

    /**
     * Tried in this order. The first class that yields a hook wins, and the rest are not tried.
     */
    private static final String[] CANDIDATE_HOOK_CLASSES = new String[] {
        "com.cobblemonpokehunts.events.PokeHuntEvents",
        "com.pokehunts.events.PokeHuntEvents",
        "com.pokehunts.api.PokeHuntApi"
    };

    private PokeHuntsBridge() {}

    public static void register() {
        // Any of these mod ids counts as installed. Classes are probed only in that case.
        boolean modPresent = FabricLoader.getInstance().isModLoaded("pokehunts")
            || FabricLoader.getInstance().isModLoaded("cobblemon_pokehunts")
            || FabricLoader.getInstance().isModLoaded("cobblemonpokehunts");
        if (!modPresent) {
            CobblemonQuests.LOGGER.info("[CobblemonQuests] PokeHunts not detected — quest type COMPLETE_POKEHUNT will only fire if another mod calls ExternalEventApi.firePokeHuntCompleted().");
            return;
        }

        // Probe for known entry points. We match on methods whose name contains
        // "hunt" and one of "complete", "end" or "finish".
        for (String cls : CANDIDATE_HOOK_CLASSES) {
            if (tryRegisterClass(cls)) {
                CobblemonQuests.LOGGER.info("[CobblemonQuests] Hooked PokeHunts via {}", cls);
                return;
            }
        }
        CobblemonQuests.LOGGER.warn("[CobblemonQuests] PokeHunts is loaded but no compatible event hook was found. Mod authors can call ExternalEventApi.firePokeHuntCompleted() directly.");
    }

    private static boolean tryRegisterClass(String className) {
        try {
            Class<?> c = Class.forName(className);
            // getMethods returns methods in no fixed order, so when a class has several matches,
            // which one gets registered is not fixed. Only one is registered per class.
            for (Method m : c.getMethods()) {
                String n = m.getName().toLowerCase();
                // Names are lowercased first, so for example a static onHuntCompleted(Consumer)
                // matches.
                if ((n.contains("hunt") && (n.contains("complete") || n.contains("end") || n.contains("finish")))
                        && m.getParameterCount() == 1
                        && Consumer.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    // Errors are swallowed inside the other mod's event dispatch, so a shape
                    // mismatch drops one event instead of breaking that dispatch. Events without a
                    // resolvable player are dropped, and a null huntId is passed through.
                    Consumer<Object> handler = event -> {
                        try {
                            class_3222 player = extractPlayer(event);
                            String huntId = extractHuntId(event);
                            if (player != null) ExternalEventApi.firePokeHuntCompleted(player, huntId);
                        } catch (Throwable ignore) {
                            // swallow — individual event shape mismatches shouldn't surface
                        }
                    };
                    // The receiver is null, so only a static method works. An instance method
                    // throws, which is logged at debug, and the next candidate class is tried.
                    m.invoke(null, handler);
                    return true;
                }
            }
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.debug("[CobblemonQuests] PokeHunts hook attempt failed for {}: {}", className, t.toString());
            return false;
        }
    }

    /**
     * Accepts an event that is itself the player, or else one with a public no-arg getPlayer.
     * Anything else gives null.
     */
    private static class_3222 extractPlayer(Object event) {
        if (event instanceof class_3222 p) return p; // unusual but safe
        try {
            Method m = event.getClass().getMethod("getPlayer");
            Object v = m.invoke(event);
            return v instanceof class_3222 sp ? sp : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static String extractHuntId(Object event) {
        try {
            // Getters are tried in this order, and the first non-null value wins via toString.
            // Only a missing getter moves on to the next name. Any other reflective failure ends
            // the search with null.
            for (String mname : new String[] {"getHuntId", "getId", "getName"}) {
                try {
                    Method m = event.getClass().getMethod(mname);
                    Object v = m.invoke(event);
                    if (v != null) return v.toString();
                } catch (NoSuchMethodException ignore) {}
            }
        } catch (Throwable ignore) {}
        return null;
    }
}
