/*
 * Checks three things through script commands: the HUD boss bar, the exploration tracker after a
 * rejoin, and the admin config toggle that hides the board's progress bar.
 */
package com.quaderia.cobblemonquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaderia.cobblemonquests.data.ActiveQuest;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 45 (HUD), the rejoin side of job 34, and the admin progress-bar toggle reaching the board. */
class HudAndExplorationTest extends ServerTest {

    @Test
    void hudBossBarNamesClosestQuestAndGoesOnLeave() {
        run("join Hana 1");
        String shown = ticks(20);
        // The bar text must hold a quest name, a progress fraction and a percentage, in the form
        // "Collector 3/30 10%".
        assertTrue(shown.matches("(?s).*\\[bossbar Hana] .+ \\d+/\\d+ \\d+%.*"), shown);

        String left = text("leave Hana");
        assertTrue(left.contains("[bossbar Hana] removed"), left);
    }

    @Test
    void rejoinInSameBiomeIsPolledAsFreshVisit() {
        run("join Rey 3", "goto Rey desert");
        ticks(20);
        // The quest is given after the rejoin while the player still stands in the desert. Only a
        // fresh poll of the current biome can count it.
        run("leave Rey", "join Rey 3", "/quests admin give Rey visit_3_biomes");
        ticks(20);

        List<ActiveQuest> visits = mod().playerData()
                .get(player("Rey")).activeDailies.stream()
                .filter(a -> a.questId.equals("visit_3_biomes")).toList();
        // The last matching entry is the one just given, in case the board had already rolled the
        // same quest.
        ActiveQuest given = visits.get(visits.size() - 1);
        assertEquals(1, given.mainProgress, "the desert counts for the quest given after the rejoin");
    }

    @Test
    void progressBarToggleHidesBarOnBoard() {
        run("join Tom 3", "Tom /quests");
        assertTrue(text("screen Tom").contains("░"), "bar shown by default");

        // Admin menu -> config editor -> toggles -> progress bar -> save.
        String saved = text("Tom /quests admin", "click Tom 10", "click Tom 14", "click Tom 13", "click Tom 24");
        assertTrue(saved.contains("[chat Tom] Saved."), saved);

        run("Tom /quests");
        // The ░ glyph is drawn as part of the bar, so its absence shows that the saved toggle
        // reached the board.
        assertFalse(text("screen Tom").contains("░"), "bar hidden after the toggle");
    }
}
