/*
 * Connects Cobblemon level-up, evolution and experience-candy events to a ProgressTracker.
 * register subscribes each handler inside its own try, so one failed subscription only logs a
 * warning and the others still run. The candy event is found by field name and subscribed through
 * reflection, with a Kotlin Function1 wrapping the handler. Each handler finds the server player,
 * fills a new TrackerContext from the event, and calls the matching fire method on the tracker.
 * The level-up and evolution handlers also log a TrackerDiagnostics entry first. Any throwable is
 * logged and swallowed, so it never propagates back into the event bus.
 */
package com.quaderia.cobblemonquests.tracker;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.LevelUpEvent;
import com.cobblemon.mod.common.api.events.pokemon.evolution.EvolutionCompleteEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.minecraft.class_1792;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Tracks training-related events: level-up, evolution, and rare-candy use.
 *
 * <p>Level-up and evolution events are subscribed directly. EXPERIENCE_CANDY_USE_POST
 * is resolved reflectively, so a missing event only logs a warning.
 */
public final class TrainingTracker {

    private final ProgressTracker tracker;

    public TrainingTracker(ProgressTracker tracker) {
        this.tracker = tracker;
    }

    public void register() {
        try {
            CobblemonEvents.LEVEL_UP_EVENT.subscribe(Priority.NORMAL, this::onLevelUp);
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to subscribe LEVEL_UP_EVENT: {}", t.toString());
        }
        try {
            CobblemonEvents.EVOLUTION_COMPLETE.subscribe(Priority.NORMAL, this::onEvolve);
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to subscribe EVOLUTION_COMPLETE: {}", t.toString());
        }
        try {
            // getField only finds a public field. Because the field is static, get(null) reads it,
            // and if the field is absent the exception lands in the catch below.
            Field field = CobblemonEvents.class.getField("EXPERIENCE_CANDY_USE_POST");
            Object observable = field.get(null);
            // The method is looked up on the runtime class of the observable, using the same
            // Priority and Function1 signature that the direct subscriptions above use.
            Method subscribe = observable.getClass().getMethod("subscribe", Priority.class, Function1.class);
            // A Kotlin Function1 must return a value, so the lambda returns Unit.INSTANCE after
            // the Java handler runs.
            Function1<Object, Unit> handler = evt -> { onCandyUse(evt); return kotlin.Unit.INSTANCE; };
            subscribe.invoke(observable, Priority.NORMAL, handler);
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to subscribe EXPERIENCE_CANDY_USE_POST: {}",
                t.toString());
        }
    }

    private kotlin.Unit onLevelUp(LevelUpEvent event) {
        try {
            Object pokemon = event.getPokemon();
            class_3222 player = ownerOf(pokemon);
            // No server player could be found, so the event is dropped without firing any quest
            // progress.
            if (player == null) return kotlin.Unit.INSTANCE;
            TrackerContext ctx = new TrackerContext();
            ctx.species = CobblemonBridge.speciesOf(pokemon);
            ctx.types.addAll(CobblemonBridge.typesOf(pokemon));
            ctx.shiny = CobblemonBridge.isShiny(pokemon);
            ctx.legendary = CobblemonBridge.isLegendary(pokemon);
            Object oldLvl = CobblemonBridge.safeInvoke(event, "getOldLevel");
            Object newLvl = CobblemonBridge.safeInvoke(event, "getNewLevel");
            // A level that is missing or not a Number becomes 0. For example, a null old level
            // with new level 12 records "0→12".
            ctx.oldLevel = (oldLvl instanceof Number n) ? n.intValue() : 0;
            ctx.newLevel = (newLvl instanceof Number n) ? n.intValue() : 0;
            // ctx.level takes the level after the change, so level-based checks see the new value.
            ctx.level = ctx.newLevel;
            TrackerDiagnostics.recordLevelUp(player.method_7334().getName(), ctx.oldLevel, ctx.newLevel);
            tracker.fireLevelUp(player, ctx);
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] TrainingTracker.onLevelUp failed: {}", t.toString());
        }
        return kotlin.Unit.INSTANCE;
    }

    private kotlin.Unit onEvolve(EvolutionCompleteEvent event) {
        try {
            // Unlike onLevelUp, the Pokémon is read through a reflective call, so a missing getter
            // yields null, and ownerOf then returns null.
            Object pokemon = CobblemonBridge.safeInvoke(event, "getPokemon");
            class_3222 player = ownerOf(pokemon);
            if (player == null) return kotlin.Unit.INSTANCE;
            TrackerContext ctx = new TrackerContext();
            ctx.species = CobblemonBridge.speciesOf(pokemon);
            ctx.types.addAll(CobblemonBridge.typesOf(pokemon));
            ctx.shiny = CobblemonBridge.isShiny(pokemon);
            ctx.legendary = CobblemonBridge.isLegendary(pokemon);
            // The level and species are read from the event's Pokémon when the handler runs, and
            // that species is what recordEvolution logs.
            ctx.level = CobblemonBridge.levelOf(pokemon);
            TrackerDiagnostics.recordEvolution(player.method_7334().getName(), ctx.species);
            tracker.fireEvolve(player, ctx);
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] TrainingTracker.onEvolve failed: {}", t.toString());
        }
        return kotlin.Unit.INSTANCE;
    }

    private void onCandyUse(Object event) {
        try {
            // The player comes straight from the event through CobblemonBridge, not from a
            // Pokémon's owner as in the other two handlers.
            class_3222 player = CobblemonBridge.extractPlayer(event);
            if (player == null) return;
            Object item = CobblemonBridge.safeInvoke(event, "getItem");
            TrackerContext ctx = new TrackerContext();
            if (item != null) {
                // The candy is a game item, whose methods have no readable names at run time, so its
                // id is read from the item registry.
                Object id = item instanceof class_1792 candy ? class_7923.field_41178.method_10221(candy) : null;
                if (id != null) {
                    // The id object is turned into its string form.
                    ctx.itemId = id.toString();
                }
            }
            // When the item is absent, is not a class_1792, or has no registry id, progress is
            // still fired under this default id.
            if (ctx.itemId == null) ctx.itemId = "cobblemon:rare_candy";
            tracker.fireCandyUse(player, ctx);
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] TrainingTracker.onCandyUse failed: {}", t.toString());
        }
    }

    /**
     * The owner object is tried first, then a lookup by owner UUID on the running server. Any
     * other case returns null, and the callers treat null as "skip the event".
     */
    private class_3222 ownerOf(Object pokemon) {
        if (pokemon == null) return null;
        Object owner = CobblemonBridge.safeInvoke(pokemon, "getOwnerPlayer");
        if (owner instanceof class_3222 p) return p;
        Object uuid = CobblemonBridge.safeInvoke(pokemon, "getOwnerUUID");
        if (uuid instanceof UUID id) {
            MinecraftServer server = CobblemonQuests.get().server();
            // The server is null when none is running, and the UUID lookup may also return null,
            // for example when that player is not online.
            if (server != null) return server.method_3760().method_14602(id);
        }
        return null;
    }
}
