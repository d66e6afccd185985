// Stand-in for Cobblemon's candy items (rare candy, exp candies): the item a candy-use event names.
package com.cobblemon.mod.common.item;

import net.minecraft.class_1792;
import net.minecraft.class_2960;

public final class CandyItem extends class_1792 {
    /** Host-only: the candy item {@code id}, such as cobblemon:rare_candy. */
    public CandyItem(class_2960 id) {
        super(id, 64);
    }
}
