// Stand-in for Cobblemon's Pokemon: one Pokémon, its species, level, shininess and owner.
package com.cobblemon.mod.common.pokemon;

import java.util.UUID;

import net.minecraft.class_3222;

public final class Pokemon {
    private final Species species;
    private final int level;
    private final boolean shiny;
    private final class_3222 owner;

    /** The owner may be null for a Pokémon no player owns. */
    public Pokemon(Species species, int level, boolean shiny, class_3222 owner) {
        this.species = species;
        this.level = level;
        this.shiny = shiny;
        this.owner = owner;
    }

    public Species getSpecies() {
        return species;
    }

    public int getLevel() {
        return level;
    }

    public boolean getShiny() {
        return shiny;
    }

    public boolean isLegendary() {
        return species.isLegendary();
    }

    public class_3222 getOwnerPlayer() {
        return owner;
    }

    public UUID getOwnerUUID() {
        return owner == null ? null : owner.method_5667();
    }
}
