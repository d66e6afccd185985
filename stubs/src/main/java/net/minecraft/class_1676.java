// Stand-in for Minecraft's ProjectileEntity (class_1676): a thrown entity that remembers who threw it.
package net.minecraft;

import java.util.UUID;

public class class_1676 extends class_1297 {
    private class_1297 owner;

    /** Host-only: a projectile thrown by {@code owner}, in the owner's world. */
    public class_1676(class_1297 owner) {
        super(UUID.randomUUID(), owner == null ? null : owner.method_37908());
        this.owner = owner;
        if (owner != null) this.pos = owner.method_24515();
    }

    /** getOwner */
    public class_1297 method_24921() {
        return owner;
    }

    /** Host-only: sets who threw it. */
    public void setOwner(class_1297 owner) {
        this.owner = owner;
    }
}
