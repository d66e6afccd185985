package com.quaderia.cobblemonquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaderia.cobblemonquests.data.ActiveQuest;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 45 (HUD), the rejoin side of job 34, and the admin progress-bar toggle reaching the board. */
class HudAndExplorationTest {

    static TestServer server;

    @BeforeAll
    static void boot() {
        server = new TestServer();
    }

    @AfterAll
    static void stop() {
        server.main.stop();
    }

    @Test
    void hudBossBarNamesClosestQuestAndGoesOnLeave() {
        server.run("join Hana 1");
        String shown = server.ticks(20);
        assertTrue(shown.matches("(?s).*\\[bossbar Hana] .+ \\d+/\\d+ \\d+%.*"), shown);

        String left = server.text("leave Hana");
        assertTrue(left.contains("[bossbar Hana] removed"), left);
    }

    @Test
    void rejoinInSameBiomeIsPolledAsFreshVisit() {
        server.run("join Rey 3", "goto Rey desert");
        server.ticks(20);
        server.run("leave Rey", "join Rey 3", "/quests admin give Rey visit_3_biomes");
        server.ticks(20);

        List<ActiveQuest> visits = server.mod().playerData()
                .get(server.main.player("Rey")).activeDailies.stream()
                .filter(a -> a.questId.equals("visit_3_biomes")).toList();
        ActiveQuest given = visits.get(visits.size() - 1);
        assertEquals(1, given.mainProgress, "the desert counts for the quest given after the rejoin");
    }

    @Test
    void progressBarToggleHidesBarOnBoard() {
        server.run("join Tom 3", "Tom /quests");
        assertTrue(server.text("screen Tom").contains("░"), "bar shown by default");

        // Admin menu -> config editor -> toggles -> progress bar -> save.
        String saved = server.text("Tom /quests admin", "click Tom 10", "click Tom 14", "click Tom 13", "click Tom 24");
        assertTrue(saved.contains("[chat Tom] Saved."), saved);

        server.run("Tom /quests");
        assertFalse(server.text("screen Tom").contains("░"), "bar hidden after the toggle");
    }
}
