// Stand-in for Cobblemon's PokemonBattleActor: a wild Pokémon fighting for itself.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

import java.util.UUID;

public final class PokemonBattleActor extends BattleActor {
    public PokemonBattleActor(UUID uuid) {
        super(uuid);
    }
}
