// Stand-in for Minecraft's DataComponentTypes (class_9334): the item stack components the mod sets.
package net.minecraft;

public final class class_9334 {
    /** CUSTOM_NAME */
    public static final class_9331<class_2561> field_49631 = new class_9331<>("minecraft:custom_name");
    /** LORE */
    public static final class_9331<class_9290> field_49632 = new class_9331<>("minecraft:lore");
    /** ENCHANTMENT_GLINT_OVERRIDE */
    public static final class_9331<Boolean> field_49641 = new class_9331<>("minecraft:enchantment_glint_override");
    /** PROFILE */
    public static final class_9331<class_9296> field_49617 = new class_9331<>("minecraft:profile");

    private class_9334() {}
}
