/*
 * Boots the server once and checks three things: the mod initialised and saw the server start, and
 * it wrote config.conf; /quests opens the board at a player's level 1 but is refused at 0 until
 * the cobblemonquests.use node is granted; and the admin reload replies to a level-3 player but
 * not to a level-1 one.
 */
package com.quaderia.cobblemonquests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Jobs 1 and 4 at their simplest, and 3: the mod starts, the board opens for who may see it, reload answers. */
class StartupTest extends ServerTest {

    @Test
    void modLoadsThroughFabricModJsonAndStarts() {
        assertNotNull(mod(), "onInitialize ran");
        assertNotNull(mod().server(), "SERVER_STARTED reached the mod");
        assertTrue(Files.isRegularFile(config("config.conf")));
    }

    @Test
    void boardOpensForLevelOrNodeAndNotOtherwise() {
        String op = text("join Alice 1", "Alice /quests", "screen Alice");
        assertTrue(op.contains("[screen Alice] Quests"), op);
        assertTrue(op.contains("Close"), op);

        // Bob is refused at level 0, which shows as an error and no board.
        String denied = text("join Bob 0", "Bob /quests", "screen Bob");
        assertTrue(denied.contains("[error]"), denied);
        assertFalse(denied.contains("[screen Bob] Quests"), denied);

        // The same player at the same level now gets the board, so the node alone grants access.
        String granted = text("perm Bob cobblemonquests.use true", "Bob /quests");
        assertTrue(granted.contains("[screen Bob] Quests"), granted);
    }

    @Test
    void adminReloadGivesFeedback() {
        String out = text("join Root 3", "Root /quests admin reload");
        assertTrue(out.contains("[feedback] CobblemonQuests reloaded."), out);

        String refused = text("join Guest 1", "Guest /quests admin reload");
        assertFalse(refused.contains("reloaded"), refused);
    }
}
