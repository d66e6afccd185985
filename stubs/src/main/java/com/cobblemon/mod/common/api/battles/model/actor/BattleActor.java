// Stand-in for Cobblemon's BattleActor: one participant of a battle, known by a UUID.
package com.cobblemon.mod.common.api.battles.model.actor;

import java.util.UUID;

public abstract class BattleActor {
    private final UUID uuid;

    protected BattleActor(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
