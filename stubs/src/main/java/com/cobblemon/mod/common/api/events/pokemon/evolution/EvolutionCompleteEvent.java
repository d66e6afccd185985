// Stand-in for Cobblemon's EvolutionCompleteEvent: a Pokémon finished evolving into its new species.
package com.cobblemon.mod.common.api.events.pokemon.evolution;

import com.cobblemon.mod.common.pokemon.Pokemon;

public final class EvolutionCompleteEvent {
    private final Pokemon pokemon;

    /** The Pokémon as it is after evolving. */
    public EvolutionCompleteEvent(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }
}
