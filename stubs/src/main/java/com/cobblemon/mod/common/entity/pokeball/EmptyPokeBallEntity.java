// Stand-in for Cobblemon's EmptyPokeBallEntity: a thrown, still-empty ball of one kind.
package com.cobblemon.mod.common.entity.pokeball;

import com.cobblemon.mod.common.pokeball.PokeBall;

import net.minecraft.class_1297;
import net.minecraft.class_1676;

public final class EmptyPokeBallEntity extends class_1676 {
    private final PokeBall pokeBall;

    /** A ball of the given kind, thrown by {@code thrower}. */
    public EmptyPokeBallEntity(PokeBall pokeBall, class_1297 thrower) {
        super(thrower);
        this.pokeBall = pokeBall;
    }

    public PokeBall getPokeBall() {
        return pokeBall;
    }
}
