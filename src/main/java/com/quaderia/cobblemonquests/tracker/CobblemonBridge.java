package com.quaderia.cobblemonquests.tracker;

import com.quaderia.cobblemonquests.CobblemonQuests;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Defensive reflection shim between this mod and Cobblemon's API.
 *
 * <p>Every call is resolved at runtime via reflection and degrades to
 * {@code null}, {@code false} or {@code 0} when the probed method is missing
 * or fails.</p>
 */
public final class CobblemonBridge {

    private CobblemonBridge() {}

    // ─── Pokemon ───────────────────────────────────────────────────────────

    /** Returns a lowercase species key (e.g. "pikachu") or null. */
    public static String speciesOf(Object pokemon) {
        // Tries getName, then showdownId, then the resource id path; the first match wins. The
        // id-path result is not lowercased here.
        Object species = safeInvoke(pokemon, "getSpecies");
        if (species == null) return null;
        Object name = safeInvoke(species, "getName");
        if (name instanceof String s) return s.toLowerCase();
        Object showdown = safeInvoke(species, "showdownId");
        if (showdown instanceof String s) return s.toLowerCase();
        Object id = safeInvoke(species, "getResourceIdentifier");
        if (id instanceof class_2960 ident) return ident.method_12832();
        return null;
    }

    /**
     * LinkedHashSet keeps the primary type before the secondary and drops a repeated name. The set
     * is empty when the species cannot be read.
     */
    public static Set<String> typesOf(Object pokemon) {
        Set<String> out = new LinkedHashSet<>();
        Object species = safeInvoke(pokemon, "getSpecies");
        if (species == null) return out;
        addType(out, safeInvoke(species, "getPrimaryType"));
        addType(out, safeInvoke(species, "getSecondaryType"));
        return out;
    }

    private static void addType(Set<String> into, Object type) {
        if (type == null) return;
        Object name = safeInvoke(type, "getName");
        if (name instanceof String s) into.add(s.toLowerCase());
    }

    public static boolean isShiny(Object pokemon) {
        Object v = safeInvoke(pokemon, "getShiny");
        // Anything but Boolean true, including null from a failed call, reads as not shiny.
        return v instanceof Boolean b && b;
    }

    public static boolean isLegendary(Object pokemon) {
        Object species = safeInvoke(pokemon, "getSpecies");
        if (species == null) return false;
        Object legendary = safeInvoke(species, "isLegendary");
        // isLegendary is tried first. getLegendary is consulted only when the first call yields no
        // Boolean.
        if (legendary instanceof Boolean b) return b;
        Object legendary2 = safeInvoke(species, "getLegendary");
        return legendary2 instanceof Boolean b1 && b1;
    }

    public static int levelOf(Object pokemon) {
        Object v = safeInvoke(pokemon, "getLevel");
        // Returns 0 when the level is unknown. Other Number types are narrowed with intValue.
        if (v instanceof Integer i) return i;
        if (v instanceof Number n) return n.intValue();
        return 0;
    }

    /** Resolves a {@code PokeBall} to the lowercase path of its id (e.g. "ultra_ball"). */
    public static String ballOf(Object pokeBall) {
        if (pokeBall == null) return null;
        // Tries getName, then getId as either an identifier or a string. The result is always a
        // lowercased path or null.
        Object name = safeInvoke(pokeBall, "getName");
        if (name instanceof class_2960 id) return id.method_12832().toLowerCase();
        Object id2 = safeInvoke(pokeBall, "getId");
        if (id2 instanceof class_2960 id) return id.method_12832().toLowerCase();
        if (id2 instanceof String s) return s.toLowerCase();
        return null;
    }

    // ─── Battles ───────────────────────────────────────────────────────────

    /** True if any battle actor's class name mentions an NPC or trainer. */
    public static boolean hasNpcParticipant(Object battle) {
        if (battle == null) return false;
        try {
            Object actors = safeInvoke(battle, "getActors");
            if (!(actors instanceof Iterable<?>)) return false;
            for (Object actor : (Iterable<?>) actors) {
                if (actor == null) continue;
                // Matches are substring tests on the lowercased simple class name, so any actor
                // class whose name contains "npc" or "trainer" counts.
                String cls = actor.getClass().getSimpleName().toLowerCase();
                if (cls.contains("npc") || cls.contains("trainer")) return true;
            }
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    /** True if the battle was a wild encounter (no NPC/trainer actor present). */
    public static boolean isWildBattle(Object battle) {
        if (battle == null) return false;
        try {
            Object actors = safeInvoke(battle, "getActors");
            if (!(actors instanceof Iterable<?>)) return false;
            // An NPC or trainer actor vetoes wild even when a wild actor is present. Actor classes
            // that match neither pattern count for nothing, so an empty actor list gives false.
            boolean sawWild = false;
            boolean sawNpcOrTrainer = false;
            for (Object actor : (Iterable<?>) actors) {
                if (actor == null) continue;
                String cls = actor.getClass().getSimpleName().toLowerCase();
                if (cls.contains("npc") || cls.contains("trainer")) {
                    sawNpcOrTrainer = true;
                } else if (cls.contains("wild")) {
                    sawWild = true;
                } else if (cls.contains("pokemonbattleactor") && !cls.contains("player")) {
                    // A pokemon-only actor that isn't a player counts as wild.
                    sawWild = true;
                }
            }
            // Need a wild actor and no trainer.
            return sawWild && !sawNpcOrTrainer;
        } catch (Throwable t) {
            return false;
        }
    }

    /** True if two or more actors' class names mention a player (PvP). */
    public static boolean isPvP(Object battle) {
        if (battle == null) return false;
        try {
            Object actors = safeInvoke(battle, "getActors");
            if (!(actors instanceof Iterable<?>)) return false;
            int playerCount = 0;
            for (Object actor : (Iterable<?>) actors) {
                if (actor == null) continue;
                String cls = actor.getClass().getSimpleName().toLowerCase();
                // Any actor class name containing "player" counts. Two or more are needed, so one
                // player against a wild or NPC side is not PvP.
                if (cls.contains("player")) playerCount++;
            }
            return playerCount > 1;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Returns the first winning player or null. */
    public static class_3222 firstWinningPlayer(Object event) {
        // Returns null when getWinners is not iterable or when no winner resolves to a server
        // player.
        Object winners = safeInvoke(event, "getWinners");
        if (winners instanceof Iterable<?>) {
            for (Object actor : (Iterable<?>) winners) {
                class_3222 p = extractPlayer(actor);
                if (p != null) return p;
            }
            return null;
        }
        return null;
    }

    /**
     * Pulls a server player out of a Cobblemon BattleActor (or similar) by
     * trying {@code getEntity}, {@code getPlayer} and finally a
     * {@code getUuid} lookup in the server's player list.
     */
    public static class_3222 extractPlayer(Object any) {
        if (any == null) return null;
        if (any instanceof class_3222 p) return p;
        // The lookups run in order: getEntity, getPlayer, then a UUID lookup. The first one that
        // yields a server player is used.
        Object direct = safeInvoke(any, "getEntity");
        if (direct instanceof class_3222 p) return p;
        Object player = safeInvoke(any, "getPlayer");
        if (player instanceof class_3222 p) return p;
        Object uuid = safeInvoke(any, "getUuid");
        if (uuid instanceof UUID id) {
            MinecraftServer server = CobblemonQuests.get().server();
            // The UUID lookup needs the server to be set. Before that, the lookup gives null.
            if (server != null) {
                return server.method_3760().method_14602(id);
            }
        }
        return null;
    }

    // ─── Reflection fallback ───────────────────────────────────────────────

    /**
     * Invokes a public no-arg method by name, returning null on any failure
     * (missing method, invocation error or null arguments).
     */
    public static Object safeInvoke(Object target, String method) {
        if (target == null || method == null) return null;
        try {
            // getMethod finds only public methods, inherited ones included. A method that is
            // non-public, takes parameters or throws also gives null, so null covers absent,
            // failed and a genuine null result alike.
            Method m = target.getClass().getMethod(method);
            return m.invoke(target);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Throwable t) {
            return null;
        }
    }
}
