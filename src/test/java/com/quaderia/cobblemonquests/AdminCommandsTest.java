/*
 * Drives each admin subcommand through the shared server harness and checks both the text it emits
 * and the player data or community goal state it leaves behind. Most tests join a player first so
 * the subcommand has a board to act on. The reroll test instead issues the command as that player
 * and checks both a valid and an invalid slot.
 */
package com.quaderia.cobblemonquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaderia.cobblemonquests.community.CommunityGoalManager;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerQuestData;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Jobs 15-21, the {@code /quests admin} commands (give, complete, reset and resetweek, debug,
 * testkey, testcommand, goal), and the "Invalid slot" error path of {@code /quests reroll} (job 6).
 */
class AdminCommandsTest extends ServerTest {

    /**
     * Fetched through the mod instance at each call, so every assertion reads the data as the
     * commands just run left it.
     */
    private static PlayerQuestData data(String name) {
        return mod().playerData().get(player(name));
    }

    @Test
    void giveAddsQuestToBoardAndRefusesUnknownId() {
        run("join Gia 1");
        // The unknown id comes first, so the output must hold the refusal and also the later
        // successful give.
        String out = text("/quests admin give Gia nope", "/quests admin give Gia weekly_catch_30");
        assertTrue(out.contains("[error] No such quest: nope"), out);
        assertTrue(out.contains("[feedback] Gave weekly_catch_30 to Gia"), out);
        List<ActiveQuest> weeklies = data("Gia").activeWeeklies;
        // A given quest is expected at the end of the weekly list, after the quests the board
        // already had.
        assertEquals("weekly_catch_30", weeklies.get(weeklies.size() - 1).questId);
    }

    @Test
    void completePaysRewardsAndCountsCompletion() {
        run("join Cole 1");
        String out = text("/quests admin complete Cole daily_hatch_egg");
        // Force-completing pays the quest's reward as a claim would, here 400 PokeDollars for
        // daily_hatch_egg.
        assertTrue(out.contains("[chat Cole] $ +400 PokeDollars"), out);
        assertTrue(out.contains("[feedback] Force-completed daily_hatch_egg for Cole"), out);
        PlayerQuestData d = data("Cole");
        assertTrue(d.findActive("daily_hatch_egg").mainClaimed);
        assertTrue(d.completedToday.contains("daily_hatch_egg"));
        // The player has just joined, so one forced completion takes the count from 0 to 1.
        assertEquals(1, d.totalCompleted);
    }

    @Test
    void resetAndResetweekRefillBoardsToConfiguredCount() {
        run("join Rita 1", "/quests admin give Rita daily_hatch_egg", "/quests admin give Rita weekly_catch_30");
        // Both counts are taken after the extra gives, so each is one above the board's configured
        // size, and a reset must bring it back to count - 1.
        int dailies = data("Rita").activeDailies.size();
        int weeklies = data("Rita").activeWeeklies.size();

        String out = text("/quests admin reset Rita", "/quests admin resetweek Rita");
        assertEquals(dailies - 1, data("Rita").activeDailies.size(), "the extra daily is gone");
        assertEquals(weeklies - 1, data("Rita").activeWeeklies.size(), "the extra weekly is gone");
        // The daily message is checked for its exact count, the weekly one only up to the opening
        // parenthesis.
        assertTrue(out.contains("Reset dailies for Rita (" + (dailies - 1) + " assigned)"), out);
        assertTrue(out.contains("Reset weeklies for Rita ("), out);
    }

    @Test
    void debugShowsStarsAndTrackerCounts() {
        // The forced completion supplies the stars and the catch feeds the catch tracker for the
        // events listing.
        run("join Deb 1", "/quests admin complete Deb daily_hatch_egg", "catch Deb pikachu");
        String stars = text("/quests admin debug stars Deb");
        // 10 current and 10 lifetime, since nothing has been spent.
        assertTrue(stars.contains("[feedback] Deb stars: 10 lifetime: 10"), stars);
        String events = text("/quests admin debug events");
        // (?s) lets . cross line breaks so the catch line can sit anywhere, and [1-9] only
        // requires a nonzero leading digit.
        assertTrue(events.matches("(?s).*• catch: [1-9].*"), events);
        // No evolution happened, so that counter is 0 and its last time reads never.
        assertTrue(events.contains("• evolution: 0 (never) -"), events);
    }

    @Test
    void testkeyRunsPerKeyTemplateAndReportsFailure() throws IOException {
        run("join Kai 1");
        // The stock config has an empty crate-key-commands block, so there is no template for vote
        // and dispatch fails.
        String failed = text("/quests admin testkey Kai vote");
        assertTrue(failed.contains("[error] Crate-key dispatch failed"), failed);

        // Adds a template for the diamond key; with Kai, diamond and 3 it resolves to /give Kai
        // minecraft:diamond 3.
        String conf = Files.readString(config("config.conf"))
                .replace("crate-key-commands {}", "crate-key-commands { diamond = \"/give {player} minecraft:{key} {amount}\" }");
        Files.writeString(config("config.conf"), conf);
        // The reload makes the edited file take effect, and inv Kai then shows the three diamonds
        // really arrived.
        String ok = text("/quests admin reload", "/quests admin testkey Kai diamond 3", "inv Kai");
        assertTrue(ok.contains("[feedback] Dispatched 3× diamond to Kai"), ok);
        assertTrue(ok.contains("minecraft:diamond x3"), ok);
    }

    @Test
    void testcommandRunsResolvedCommandOrReportsFailure() {
        run("join Tess 1");
        // Every {player} is replaced, not only the first, so both become Tess.
        String out = text("/quests admin testcommand Tess say hi {player} and {player}");
        assertTrue(out.contains("[chat Tess] [Server] hi Tess and Tess"), out);
        assertTrue(out.contains("[feedback] Ran: say hi Tess and Tess"), out);

        String bad = text("/quests admin testcommand Tess nosuchcommand {player}");
        // An unknown command is still resolved and echoed in the error, here nosuchcommand Tess.
        assertTrue(bad.contains("[error] Command dispatch failed — see latest.log. Resolved: nosuchcommand Tess"), bad);
    }

    @Test
    void goalCommandsSetProgressResetAndStop() {
        CommunityGoalManager goals = mod().communityGoals();
        // Progress is set directly to 42, not earned through events.
        String out = text("/quests admin goal set catch_5000", "/quests admin goal progress 42");
        assertTrue(out.contains("[feedback] Activated goal: catch_5000"), out);
        assertEquals("catch_5000", goals.activeGoal().id);
        assertEquals(42, goals.progress());

        run("/quests admin goal reset");
        assertEquals(0, goals.progress());
        assertEquals("catch_5000", goals.activeGoal().id, "reset keeps the goal running");

        String stopped = text("/quests admin goal stop");
        assertTrue(stopped.contains("[feedback] Server quest stopped."), stopped);
        // Unlike reset, stop leaves no active goal at all.
        assertNull(goals.activeGoal());
    }

    @Test
    void rerollSlotPastBoardIsInvalid() {
        run("join Rhea 1");
        // Adding both board sizes and subtracting one gives the highest slot that succeeds; for
        // example 5 dailies and 3 weeklies give 7.
        int last = data("Rhea").activeDailies.size() + data("Rhea").activeWeeklies.size() - 1;
        String inside = text("Rhea /quests reroll " + last);
        assertTrue(inside.contains("[screen Rhea] Quest Details"), inside);

        String past = text("Rhea /quests reroll " + (last + 1));
        assertTrue(past.contains("[chat Rhea] Invalid slot"), past);
        // The invalid slot must open no screen for the player.
        assertFalse(past.contains("[screen Rhea]"), past);
    }
}
