// Stand-in for Cobblemon's ThrownPokeballHitEvent: a thrown ball hit a Pokémon.
package com.cobblemon.mod.common.api.events.pokeball;

import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;

public final class ThrownPokeballHitEvent {
    private final EmptyPokeBallEntity pokeBall;

    public ThrownPokeballHitEvent(EmptyPokeBallEntity pokeBall) {
        this.pokeBall = pokeBall;
    }

    public EmptyPokeBallEntity getPokeBall() {
        return pokeBall;
    }
}
