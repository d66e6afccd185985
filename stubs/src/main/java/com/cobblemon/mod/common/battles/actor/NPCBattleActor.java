// Stand-in for Cobblemon's NPCBattleActor: a non-player trainer fighting in a battle.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

import java.util.UUID;

public final class NPCBattleActor extends BattleActor {
    public NPCBattleActor(UUID uuid) {
        super(uuid);
    }
}
