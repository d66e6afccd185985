// Stand-in for Cobblemon's ExperienceCandyUseEvent: a player fed a candy to a Pokémon; Post is after.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.item.CandyItem;

import net.minecraft.class_3222;

public interface ExperienceCandyUseEvent {
    class_3222 getPlayer();

    CandyItem getItem();

    /** Posted once the candy has been used. */
    final class Post implements ExperienceCandyUseEvent {
        private final class_3222 player;
        private final CandyItem item;

        public Post(class_3222 player, CandyItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public class_3222 getPlayer() {
            return player;
        }

        @Override
        public CandyItem getItem() {
            return item;
        }
    }
}
