// Stand-in for Minecraft's PlayerEntity (class_1657): a player's profile, inventory, ender chest and open screen.
// What reaches the player's client is done by class_3222.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    private final class_1730 enderChest = new class_1730();
    /** The screen the player has open, or null for none. */
    protected class_1703 currentScreenHandler;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(profile.getId(), world);
        this.profile = profile;
    }

    /** getGameProfile */
    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    /** getEnderChestInventory */
    public class_1730 method_7274() {
        return enderChest;
    }

    /** Host-only: the open screen's handler, or null. */
    public class_1703 getCurrentHandler() {
        return currentScreenHandler;
    }

    /** sendMessage: to chat, or to the action bar when {@code overlay}. */
    public abstract void method_7353(class_2561 message, boolean overlay);

    /** openHandledScreen: the new screen's sync id, or empty when none opened. */
    public abstract OptionalInt method_17355(class_3908 factory);

    /** closeHandledScreen */
    public abstract void method_7346();

    /** playSoundToPlayer */
    public abstract void method_17356(class_3414 sound, class_3419 category, float volume, float pitch);

    /** dropItem: throws {@code stack} out in front of the player; null for an empty stack. */
    public abstract class_1542 method_7328(class_1799 stack, boolean retainOwnership);
}
