// Stand-in for Cobblemon's candy items (rare candy, exp candies): the item a candy-use event names.
package com.cobblemon.mod.common.item;

import net.minecraft.class_2960;

public final class CandyItem {
    private final class_2960 id;

    public CandyItem(class_2960 id) {
        this.id = id;
    }

    /** The candy's item id, such as cobblemon:rare_candy. */
    public class_2960 getItem() {
        return id;
    }
}
