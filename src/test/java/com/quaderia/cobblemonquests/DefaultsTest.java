/*
 * Checks the mod's first start and the player lifecycle on the shared test server. A fresh config
 * folder must get every bundled default file, and the registries must load 21 quests, one chain
 * and two community goals from them. The second test drives join, leave and stop through script
 * commands and reads the per-player JSON saves under world/cobblemonquests, which are named by the
 * player's UUID. A save that fails to decode or to parse must survive a join and leave byte for
 * byte. A readable join creates a save, and both leave and stop write it again after it has been
 * deleted.
 */
package com.quaderia.cobblemonquests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.base.GuiManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: the bundled defaults are copied and loaded; join fills the boards, leave and stop save and tidy up. */
class DefaultsTest extends ServerTest {

    @Test
    void freshServerCopiesAndLoadsEveryDefault() throws IOException {
        // Each path is resolved under the config folder, and the path itself is the assertion
        // message, so a failure names the missing default.
        for (String file : new String[] {"config.conf", "chains/starter_chain.conf", "rewards/streaks.conf",
                "server_quests/catch_5000.conf", "server_quests/win_1000_battles.conf",
                "gui/player_main.conf", "gui/detail_menu.conf", "gui/milestone_menu.conf"}) {
            assertTrue(Files.isRegularFile(config(file)), file);
        }
        // Files.list keeps a directory stream open, so try-with-resources closes it. The count
        // covers every entry in the folder, not only .conf files.
        try (var quests = Files.list(config("quests"))) {
            assertEquals(21, quests.count());
        }
        // The folder count and the registry size both equal 21, so no bundled quest is dropped
        // while parsing.
        assertEquals(21, mod().quests().size(), "every bundled quest loads");
        assertEquals(1, mod().chains().size());
        assertEquals(2, mod().communityGoals().allGoals().size());
    }

    @Test
    void joinFillsBoardsAndLeaveAndStopSave() throws IOException {
        // A save that cannot be read (not UTF-8) or does not parse is kept as it is, not
        // overwritten on leave.
        Path kept = dir.resolve("world/cobblemonquests/" + class_3222.offlineUuid("Zoe") + ".json");
        // ISO-8859-1 writes ë as a single byte that is not valid UTF-8, so reading this save as
        // UTF-8 fails instead of giving garbled text.
        byte[] latin1 = "{\"playerName\":\"Zoë\",\"totalCompleted\":7}".getBytes(StandardCharsets.ISO_8859_1);
        Files.createDirectories(kept.getParent());
        Files.write(kept, latin1);
        Path cut = dir.resolve("world/cobblemonquests/" + class_3222.offlineUuid("Ugo") + ".json");
        // The closing brace is missing, so this save decodes but does not parse.
        Files.writeString(cut, "{\"playerName\":\"Ugo\",\"totalCompleted\":7");
        run("join Zoe 1", "leave Zoe", "join Ugo 1", "leave Ugo");
        // Byte-for-byte equality shows that the leave wrote nothing over the save it could not
        // read.
        assertArrayEquals(latin1, Files.readAllBytes(kept));
        assertEquals("{\"playerName\":\"Ugo\",\"totalCompleted\":7", Files.readString(cut));

        run("join Dana 1");
        UUID id = player("Dana").method_5667();
        Path save = dir.resolve("world/cobblemonquests/" + id + ".json");
        assertTrue(Files.isRegularFile(save), "join creates the player's data");
        CobblemonQuestsConfig.Schedule schedule = mod().config().schedule;
        PlayerQuestData data = mod().playerData().get(player("Dana"));
        assertEquals(schedule.dailyQuestCount, data.activeDailies.size());
        // The weekly board holds the configured count plus one elite quest.
        assertEquals(schedule.weeklyQuestCount + 1, data.activeWeeklies.size(), "weeklies plus the elite");

        // The file is deleted first, so if it exists after leave, only the leave's save can have
        // written it.
        Files.delete(save);
        run("leave Dana");
        assertTrue(Files.isRegularFile(save), "leave saves");

        // Opening /quests and then ticking 20 times leaves the player with an open screen and a
        // HUD boss bar, so stop has both to clean up.
        run("join Dana 1", "Dana /quests");
        ticks(20);
        Files.delete(save);
        String out = text("stop");
        assertTrue(out.contains("[bossbar Dana] removed"), out);
        assertTrue(GuiManager.openGuis().isEmpty(), "stop closes screens");
        assertTrue(Files.isRegularFile(save), "stop saves");
    }
}
