/*
 * Counts thrown Poké Balls that hit something toward USE_POKEBALL objectives. register subscribes
 * onHit to THROWN_POKEBALL_HIT. onHit keeps only balls whose owner is a class_3222. It fills a
 * TrackerContext with the ball's identifier in two forms, plus the thrower's biome and dimension,
 * then records a diagnostic line and calls ProgressTracker.firePokeballUse. Failures are logged as
 * warnings, and Unit is returned on every path.
 */
package com.quaderia.cobblemonquests.tracker;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;

import kotlin.Unit;

import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/** Listens for {@code THROWN_POKEBALL_HIT} and increments {@code USE_POKEBALL}. */
public final class ItemUseTracker {

    private final ProgressTracker tracker;

    public ItemUseTracker(ProgressTracker tracker) { this.tracker = tracker; }

    public void register() {
        try {
            CobblemonEvents.THROWN_POKEBALL_HIT.subscribe(Priority.NORMAL, this::onHit);
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to subscribe THROWN_POKEBALL_HIT: {}", t.toString());
        }
    }

    private Unit onHit(ThrownPokeballHitEvent event) {
        try {
            EmptyPokeBallEntity ballEntity = event.getPokeBall();
            if (ballEntity == null) return Unit.INSTANCE;

            class_1297 owner = ballEntity.method_24921();
            // The pattern match rejects both a null owner and an owner of any other entity class,
            // so those throws are ignored.
            if (!(owner instanceof class_3222 player)) return Unit.INSTANCE;

            TrackerContext ctx = new TrackerContext();
            PokeBall ballType = ballEntity.getPokeBall();
            // A missing ball type or identifier leaves ballId and itemId null, but the event still
            // fires with only the location filled in.
            if (ballType != null) {
                class_2960 id = ballType.getName();
                if (id != null) {
                    // ballId feeds ball filters and itemId feeds item filters. An objective can
                    // therefore filter on either the short lowercased part or the full identifier
                    // string.
                    ctx.ballId = id.method_12832().toLowerCase();
                    ctx.itemId = id.toString(); // fully-qualified namespace:path for item filters
                }
            }
            ctx.biomeId = CatchTracker.biomeIdAt(player);
            ctx.dimensionId = CatchTracker.dimensionIdOf(player);
            // ballId may be null here, and it is passed to the diagnostic record unchanged.
            TrackerDiagnostics.recordPokeballUse(player.method_7334().getName(), ctx.ballId);
            tracker.firePokeballUse(player, ctx);
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] ItemUseTracker.onHit failed: {}", t.toString());
        }
        return Unit.INSTANCE;
    }
}
