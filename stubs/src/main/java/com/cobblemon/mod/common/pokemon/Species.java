// Stand-in for Cobblemon's Species: a species' name, its one or two types and whether it is legendary.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;

public final class Species {
    private final String name;
    private final ElementalType primaryType;
    private final ElementalType secondaryType;
    private final boolean legendary;

    /** The secondary type may be null; so may the primary when the types are not known. */
    public Species(String name, ElementalType primaryType, ElementalType secondaryType, boolean legendary) {
        this.name = name;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
        this.legendary = legendary;
    }

    public String getName() {
        return name;
    }

    public ElementalType getPrimaryType() {
        return primaryType;
    }

    public ElementalType getSecondaryType() {
        return secondaryType;
    }

    public boolean isLegendary() {
        return legendary;
    }
}
