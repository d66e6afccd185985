/*
 * Turns egg-hatch events into HATCH_EGG quest progress. register subscribes onHatch to
 * HATCH_EGG_POST, so no hatch is counted until register has run. For each event, onHatch copies
 * the hatched Pokémon's species, types, shiny flag, legendary flag and level into a fresh
 * TrackerContext, records a diagnostic line and hands the context to the shared ProgressTracker.
 * Errors during subscription and during handling are logged as warnings and are not rethrown.
 */
package com.quaderia.cobblemonquests.tracker;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import kotlin.Unit;

import net.minecraft.class_3222;

/** Listens for {@code HATCH_EGG_POST} and increments {@code HATCH_EGG} objectives. */
public final class EggHatchTracker {

    private final ProgressTracker tracker;

    public EggHatchTracker(ProgressTracker tracker) { this.tracker = tracker; }

    public void register() {
        try {
            // If the subscription throws, the error is only logged and hatches are silently never
            // tracked.
            CobblemonEvents.HATCH_EGG_POST.subscribe(Priority.NORMAL, this::onHatch);
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to subscribe HATCH_EGG_POST: {}", t.toString());
        }
    }

    private Unit onHatch(HatchEggEvent.Post event) {
        try {
            class_3222 player = event.getPlayer();
            Pokemon pokemon = event.getPokemon();
            // Progress is stored per player, so an event without a player is dropped. A null
            // Pokémon still fires, with a null species, no types and level 0.
            if (player == null) return Unit.INSTANCE;

            TrackerContext ctx = new TrackerContext();
            if (pokemon != null) {
                Species species = pokemon.getSpecies();
                if (species != null) {
                    String name = species.getName();
                    // Names are lowercased to match the lowercase convention of TrackerContext, so
                    // a species name of "Eevee" is stored as "eevee".
                    if (name != null && !name.isBlank()) ctx.species = name.toLowerCase();
                    ElementalType primary = species.getPrimaryType();
                    if (primary != null) ctx.types.add(primary.getName().toLowerCase());
                    ElementalType secondary = species.getSecondaryType();
                    if (secondary != null) ctx.types.add(secondary.getName().toLowerCase());
                }
                ctx.shiny = pokemon.getShiny();
                ctx.legendary = pokemon.isLegendary();
                ctx.level = pokemon.getLevel();
            }
            TrackerDiagnostics.recordEggHatch(player.method_7334().getName(), ctx.species);
            tracker.fireHatchEgg(player, ctx);
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] EggHatchTracker.onHatch failed: {}", t.toString());
        }
        // subscribe takes a Kotlin function, so the handler must return Unit on every path,
        // including the error path.
        return Unit.INSTANCE;
    }
}
