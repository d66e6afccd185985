// Stand-in for Minecraft's Items (class_1802): the items the mod names, each registered in class_7923.field_41178
// under minecraft:<its name in lower case>; further ids the mod's defaults name, and Cobblemon's items, are registered too.
package net.minecraft;

import com.cobblemon.mod.common.item.CandyItem;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air");

    // Stained glass panes, by dye index 0..15.
    public static final class_1792 field_8736 = register("white_stained_glass_pane");
    public static final class_1792 field_8761 = register("orange_stained_glass_pane");
    public static final class_1792 field_8119 = register("magenta_stained_glass_pane");
    public static final class_1792 field_8196 = register("light_blue_stained_glass_pane");
    public static final class_1792 field_8703 = register("yellow_stained_glass_pane");
    public static final class_1792 field_8581 = register("lime_stained_glass_pane");
    public static final class_1792 field_8500 = register("pink_stained_glass_pane");
    public static final class_1792 field_8871 = register("gray_stained_glass_pane");
    public static final class_1792 field_8240 = register("light_gray_stained_glass_pane");
    public static final class_1792 field_8085 = register("cyan_stained_glass_pane");
    public static final class_1792 field_8739 = register("purple_stained_glass_pane");
    public static final class_1792 field_8747 = register("blue_stained_glass_pane");
    public static final class_1792 field_8501 = register("brown_stained_glass_pane");
    public static final class_1792 field_8656 = register("green_stained_glass_pane");
    public static final class_1792 field_8879 = register("red_stained_glass_pane");
    public static final class_1792 field_8157 = register("black_stained_glass_pane");

    // Stained glass.
    public static final class_1792 field_8095 = register("yellow_stained_glass");
    public static final class_1792 field_8340 = register("lime_stained_glass");
    public static final class_1792 field_8507 = register("gray_stained_glass");
    public static final class_1792 field_8636 = register("red_stained_glass");
    public static final class_1792 field_8869 = register("light_blue_stained_glass");

    // Dyes.
    public static final class_1792 field_8131 = register("lime_dye");
    public static final class_1792 field_8264 = register("red_dye");
    public static final class_1792 field_8273 = register("light_blue_dye");
    public static final class_1792 field_8298 = register("gray_dye");
    public static final class_1792 field_8492 = register("orange_dye");
    public static final class_1792 field_8408 = register("green_dye");

    // Blocks and redstone.
    public static final class_1792 field_8077 = register("barrier");
    public static final class_1792 field_8106 = register("chest");
    public static final class_1792 field_8239 = register("hopper");
    public static final class_1792 field_8366 = register("tripwire_hook");
    public static final class_1792 field_8494 = register("gold_block");
    public static final class_1792 field_8530 = register("redstone_torch");
    public static final class_1792 field_8575 = register("player_head");
    public static final class_1792 field_8626 = register("tnt");
    public static final class_1792 field_8781 = register("stone_button");
    public static final class_1792 field_8857 = register("comparator");
    public static final class_1792 field_8865 = register("lever");
    public static final class_1792 field_8866 = register("command_block");
    public static final class_1792 field_22420 = register("target");
    public static final class_1792 field_23983 = register("chain");

    // Materials, tools and books.
    public static final class_1792 field_8054 = register("gunpowder");
    public static final class_1792 field_8107 = register("arrow");
    public static final class_1792 field_8137 = register("nether_star");
    public static final class_1792 field_8183 = register("blaze_powder");
    public static final class_1792 field_8187 = register("lava_bucket", 1);
    public static final class_1792 field_8204 = register("filled_map");
    public static final class_1792 field_8360 = register("written_book", 16);
    public static final class_1792 field_8361 = register("knowledge_book", 1);
    public static final class_1792 field_8371 = register("iron_sword", 1);
    public static final class_1792 field_8407 = register("paper");
    public static final class_1792 field_8449 = register("ender_eye");
    public static final class_1792 field_8550 = register("bucket", 16);
    public static final class_1792 field_8557 = register("clock");
    public static final class_1792 field_8598 = register("enchanted_book", 1);
    public static final class_1792 field_8620 = register("iron_ingot");
    public static final class_1792 field_8634 = register("ender_pearl", 16);
    public static final class_1792 field_8674 = register("writable_book", 1);
    public static final class_1792 field_8687 = register("emerald");
    public static final class_1792 field_8695 = register("gold_ingot");
    public static final class_1792 field_8725 = register("redstone");
    public static final class_1792 field_8788 = register("oak_sign", 16);
    public static final class_1792 field_8802 = register("diamond_sword", 1);
    public static final class_1792 field_8892 = register("painting");
    public static final class_1792 field_8895 = register("map");
    public static final class_1792 field_27070 = register("spyglass", 1);
    public static final class_1792 field_38746 = register("echo_shard");
    public static final class_1792 field_38747 = register("recovery_compass");
    public static final class_1792 field_8251 = register("compass");

    /** Vanilla ids without a field here that the mod's defaults or common configs name (id, max count). */
    private static final Object[][] MORE_VANILLA = {
        {"diamond", 64}, {"experience_bottle", 64}, {"turtle_egg", 64}, {"totem_of_undying", 1},
        {"end_portal_frame", 64}, {"book", 64}, {"stone_sword", 1}, {"prismarine_shard", 64},
        {"netherite_sword", 1}, {"beacon", 64}, {"diamond_block", 64}, {"emerald_block", 64},
        {"iron_block", 64}, {"netherite_ingot", 64}, {"golden_apple", 64}, {"enchanted_golden_apple", 64},
        {"apple", 64}, {"bread", 64}, {"cookie", 64}, {"name_tag", 64}, {"egg", 16}, {"snowball", 16},
        {"stone", 64}, {"dirt", 64}, {"oak_log", 64}, {"torch", 64}, {"slime_ball", 64},
    };

    /** Cobblemon's items that quests and rewards name (ids under cobblemon:). */
    private static final String[] COBBLEMON = {
        "poke_ball", "great_ball", "ultra_ball", "master_ball", "premier_ball", "quick_ball", "dusk_ball",
        "heal_ball", "net_ball", "luxury_ball", "timer_ball", "friend_ball", "love_ball", "level_ball",
        "rare_candy", "exp_candy_xs", "exp_candy_s", "exp_candy_m", "exp_candy_l", "exp_candy_xl",
        "potion", "super_potion", "hyper_potion", "max_potion", "full_restore", "revive", "max_revive",
        "ether", "elixir", "fire_stone", "water_stone", "thunder_stone", "leaf_stone", "moon_stone",
        "exp_share", "lucky_egg", "leftovers", "everstone",
    };

    static {
        // Only the items named in this class are put in class_7923.field_41178, so any other
        // vanilla id is missing from the registry here, unlike Minecraft, where every vanilla item
        // is registered.
        for (Object[] entry : MORE_VANILLA) {
            register((String) entry[0], (Integer) entry[1]);
        }
        for (String path : COBBLEMON) {
            // Cobblemon's items are registered from this vanilla class as it loads, whereas in the
            // game Cobblemon's own code registers its items.
            class_2960 id = class_2960.method_60655("cobblemon", path);
            // The rare and exp candies are Cobblemon's candy items.
            if (path.contains("candy")) class_7923.field_41178.register(id, new CandyItem(id));
            else register(id, 64);
        }
    }

    private class_1802() {}

    /** Host-only: forces the items above into the registry. */
    static void bootstrap() {
    }

    private static class_1792 register(String path) {
        return register(path, 64);
    }

    private static class_1792 register(String path, int maxCount) {
        return register(class_2960.method_60655("minecraft", path), maxCount);
    }

    private static class_1792 register(class_2960 id, int maxCount) {
        // Each item made here is a plain class_1792 holding only an id and a max count, whereas
        // many of Minecraft's items are subclasses with their own use behavior.
        return class_7923.field_41178.register(id, new class_1792(id, maxCount));
    }
}
