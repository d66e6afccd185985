// Stand-in for Minecraft's LivingEntity (class_1309): the link between Entity and PlayerEntity.
package net.minecraft;

import java.util.UUID;

public class class_1309 extends class_1297 {
    public class_1309(UUID uuid, class_1937 world) {
        super(uuid, world);
    }
}
