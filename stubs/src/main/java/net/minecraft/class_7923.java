// Stand-in for Minecraft's Registries (class_7923): the item and sound event registries.
package net.minecraft;

public final class class_7923 {
    /** ITEM: unknown ids give minecraft:air. */
    public static final class_7922<class_1792> field_41178 =
            new class_7922<>(class_2960.method_60655("minecraft", "item"), class_2960.method_60655("minecraft", "air"));
    /** SOUND_EVENT */
    public static final class_2378<class_3414> field_41172 =
            new class_2378<>(class_2960.method_60655("minecraft", "sound_event"));

    /** Sounds the mod's effect defaults name, and a few common ones for configs. */
    private static final String[] SOUNDS = {
        "entity.player.levelup", "entity.experience_orb.pickup", "ui.toast.challenge_complete",
        "block.amethyst_block.chime", "ui.button.click", "block.note_block.pling",
        "entity.villager.yes", "entity.villager.no", "block.chest.open", "entity.item.pickup",
    };

    static {
        for (String path : SOUNDS) {
            class_2960 id = class_2960.method_60655("minecraft", path);
            field_41172.register(id, new class_3414(id));
        }
        // Items register themselves into field_41178 when class_1802 loads.
        class_1802.bootstrap();
    }

    private class_7923() {}
}
