/*
 * Turns Cobblemon capture events into quest progress. register hooks onCaptured to the capture
 * event. Each capture with both a player and a pokemon builds a TrackerContext of species, types,
 * shiny, legendary, level, ball, biome and dimension. It records that context for diagnostics,
 * then feeds it to the progress tracker and, if one is present, to the hidden-quest trigger. The
 * static biome and dimension helpers are shared with the battle tracker and return null instead of
 * throwing.
 */
package com.quaderia.cobblemonquests.tracker;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import kotlin.Unit;

import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

/** Subscribes to Cobblemon catch events and fires the corresponding tracker events. */
public final class CatchTracker {

    private final ProgressTracker tracker;
    /**
     * May be null, in which case captures only feed the progress tracker.
     */
    private final HiddenQuestTrigger hidden;

    public CatchTracker(ProgressTracker tracker, HiddenQuestTrigger hidden) {
        this.tracker = tracker;
        this.hidden = hidden;
    }

    /** Registers with the Cobblemon event bus. */
    public void register() {
        try {
            // A failed subscription is only logged, and catches then go untracked.
            CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, this::onCaptured);
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to subscribe POKEMON_CAPTURED: {}", t.toString());
        }
    }

    private Unit onCaptured(PokemonCapturedEvent event) {
        try {
            class_3222 player = event.getPlayer();
            Pokemon pokemon = event.getPokemon();
            if (player == null || pokemon == null) {
                CobblemonQuests.LOGGER.debug("[CobblemonQuests] CatchTracker: event with null player or pokemon — skipped.");
                return Unit.INSTANCE;
            }

            TrackerContext ctx = new TrackerContext();
            Species species = pokemon.getSpecies();
            if (species != null) {
                String name = species.getName();
                // A blank or missing name leaves the species unset rather than empty.
                if (name != null && !name.isBlank()) {
                    ctx.species = name.toLowerCase();
                }
                ElementalType primary = species.getPrimaryType();
                if (primary != null) {
                    // The primary type is added before the secondary; a null secondary adds
                    // nothing.
                    ctx.types.add(primary.getName().toLowerCase());
                }
                ElementalType secondary = species.getSecondaryType();
                if (secondary != null) {
                    ctx.types.add(secondary.getName().toLowerCase());
                }
            }

            ctx.shiny = pokemon.getShiny();
            ctx.legendary = pokemon.isLegendary();
            ctx.level = pokemon.getLevel();

            // The captured pokemon doesn't hold the ball — the EmptyPokeBallEntity
            // that flew to it does.
            EmptyPokeBallEntity ballEntity = event.getPokeBallEntity();
            if (ballEntity != null) {
                PokeBall ballType = ballEntity.getPokeBall();
                if (ballType != null) {
                    class_2960 ballId = ballType.getName();
                    if (ballId != null) {
                        // Two forms of the same id are kept: ballId is the lowercased path and
                        // itemId is the full id, so cobblemon:ultra_ball gives ultra_ball and
                        // cobblemon:ultra_ball.
                        ctx.ballId = ballId.method_12832().toLowerCase();
                        ctx.itemId = ballId.toString();
                    }
                }
            }

            // Location is read from the player, not the pokemon, and either value may be null if
            // its lookup fails.
            ctx.biomeId = biomeIdAt(player);
            ctx.dimensionId = dimensionIdOf(player);

            // Species may still be null at this point and is passed through as is.
            TrackerDiagnostics.recordCatch(player.method_7334().getName(), ctx.species);

            CobblemonQuests.LOGGER.debug("[CobblemonQuests] Catch: {} by {} (shiny={}, types={}, ball={}, biome={})",
                    ctx.species, player.method_7334().getName(), ctx.shiny, ctx.types, ctx.ballId, ctx.biomeId);

            // The progress tracker runs before the hidden-quest trigger, so an exception in the
            // first skips the second.
            tracker.fireCatch(player, ctx);
            if (hidden != null) hidden.onCatch(player, ctx);
        } catch (Throwable t) {
            // Top-level bus handler — failing in any tracker must not crash
            // the server event loop.
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] CatchTracker failed: {}", t.toString());
        }
        return Unit.INSTANCE;
    }

    // ── Context helpers (best-effort; return null on error) ────────────────

    public static String biomeIdAt(class_3222 player) {
        try {
            // Takes the biome holder at the player's block position and reads its registry key; a
            // holder without a key yields null.
            class_5321<class_1959> key = player.method_37908().method_23753(player.method_24515())
                    .method_40230().orElse(null);
            return key == null ? null : key.method_29177().toString();
        } catch (Throwable t) {
            // Any failure, including a null player, yields null, so callers can build a context
            // without a try block of their own.
            return null;
        }
    }

    public static String dimensionIdOf(class_3222 player) {
        try {
            // Reads the registry key of the player's current world, so the id names the dimension
            // the player is in at call time.
            class_5321<class_1937> key = player.method_37908().method_27983();
            class_2960 id = key.method_29177();
            return id == null ? null : id.toString();
        } catch (Throwable t) {
            return null;
        }
    }
}
