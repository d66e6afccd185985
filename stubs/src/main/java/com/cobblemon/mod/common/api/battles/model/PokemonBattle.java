// Stand-in for Cobblemon's PokemonBattle: a battle between two sides of actors.
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

import java.util.ArrayList;
import java.util.List;

public final class PokemonBattle {
    private final List<BattleActor> side1;
    private final List<BattleActor> side2;

    public PokemonBattle(List<BattleActor> side1, List<BattleActor> side2) {
        this.side1 = List.copyOf(side1);
        this.side2 = List.copyOf(side2);
    }

    /** Every actor of both sides, side one first. */
    public List<BattleActor> getActors() {
        List<BattleActor> actors = new ArrayList<>(side1);
        actors.addAll(side2);
        return actors;
    }
}
