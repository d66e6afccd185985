// Stand-in for Cobblemon's HatchEggEvent: a player's egg hatched; Post carries the new Pokémon.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_3222;

public interface HatchEggEvent {
    class_3222 getPlayer();

    /** Posted once the egg has hatched. */
    final class Post implements HatchEggEvent {
        private final class_3222 player;
        private final Pokemon pokemon;

        public Post(class_3222 player, Pokemon pokemon) {
            this.player = player;
            this.pokemon = pokemon;
        }

        @Override
        public class_3222 getPlayer() {
            return player;
        }

        public Pokemon getPokemon() {
            return pokemon;
        }
    }
}
