/*
 * Exercises community goals end to end. Events raise the progress shown on each online player's
 * boss bar, and completion pays a shared reward plus ranked contributor bonuses, with offline
 * contributors paid when they next join. The saved state in community_goals.json is rewritten by
 * hand to act like a restart. Those tests call init, and in one case shutdown, on the goal manager
 * directly so that it loads the edited file.
 */
package com.quaderia.cobblemonquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;

import org.junit.jupiter.api.Test;

/** Job 43: server quests (community goals) from events to payout, expiry, saved state and their boss bar. */
class CommunityGoalTest extends ServerTest {

    @Test
    void catchesFillTheBarAndCompletionPaysEveryoneAndTopContributors() {
        run("join Ann 1", "join Ben 1", "join Cal 1", "/quests admin goal set catch_5000");
        // Five catches across three players plus one battle, which must not count, so the bar
        // should stop at 5.
        String caught = text("catch Ann pikachu", "catch Ann pikachu", "catch Ben eevee", "catch Ben eevee", "catch Cal eevee", "battle Ann wild");
        // Ben's bar shows the shared total of 5, not his own two catches.
        assertTrue(caught.contains("[bossbar Ben] Great Catch-a-thon 5/5000"), caught);
        assertFalse(caught.contains("6/5000"), "a battle is not a catch");

        // Cal leaves before completion to check delivery to an offline contributor.
        run("leave Cal");
        // Progress is set to 4999 and then one more catch crosses the 5000 target through the
        // normal event path, so completion fires as in play.
        String done = text("/quests admin goal progress 4999", "catch Ann pikachu");
        assertTrue(done.contains("[title Ben] Community Goal Complete!"), done);
        assertTrue(done.contains("[chat Ben] $ +1000 PokeDollars"), done);
        // Ann ends with three catches, Ben two and Cal one, which fixes the ranking as Ann #1, Ben
        // #2 and Cal #3.
        assertTrue(done.contains("[chat Ann] ★ #1 Contributor Bonus! ★"), done);
        assertTrue(done.contains("[chat Ann] ★ +100 Stars"), done);
        assertTrue(done.contains("[chat Ben] ★ #2 Contributor Bonus! ★"), done);

        // The offline contributor gets the shared and the #3 rewards on the next join.
        String back = text("join Cal 1");
        // Cal's held rewards are announced and paid on rejoin; the 30 Stars line stands for them.
        assertTrue(back.contains("[chat Cal] ★ You have rewards waiting! ★"), back);
        assertTrue(back.contains("[chat Cal] ★ +30 Stars"), back);
    }

    @Test
    void savedGoalIsReloadedAndExpiresOnceItsTimeHasPassed() throws IOException {
        // A 60-minute goal written straight into server_quests, which the reload below picks up.
        Files.writeString(config("server_quests/sprint.conf"),
                "id = \"sprint\"\nobjective-type = catch_pokemon\ntarget = 10\nduration-minutes = 60\n");
        run("join Dee 1", "/quests admin reload", "/quests admin goal set sprint");
        Path state = dir.resolve("world/cobblemonquests/community_goals.json");
        // Setting a goal writes its id to the saved state at once.
        assertTrue(Files.readString(state).contains("\"active_goal\":\"sprint\""));

        // As at a restart two hours later, with progress saved at 7.
        Files.writeString(state, "{\"active_goal\":\"sprint\",\"progress\":7,\"completed\":false,\"started_at\":\""
                + Instant.now().minusSeconds(7200) + "\",\"contributions\":{}}");
        // Re-init reads the edited file: it started 7200 s ago against a 60-minute duration, so it
        // is already past its end.
        mod().communityGoals().init(mod().server());
        assertTrue(mod().communityGoals().isCompleted(), "expired on load");
        // Expiry marks the goal completed but keeps the saved progress of 7.
        assertEquals(7, mod().communityGoals().progress());

        run("catch Dee pikachu");
        assertEquals(7, mod().communityGoals().progress(), "an expired goal takes no more progress");
    }

    @Test
    void deletingTheRunningGoalTakesItsBarAway() throws IOException {
        // The file is deleted while its goal runs, so the reload must drop the goal, remove Eve's
        // bar and never show the bar to Fay, who joins later.
        Path file = config("server_quests/doomed.conf");
        Files.writeString(file, "id = \"doomed\"\ntarget = 10\ndisplay { name = \"Doomed Drive\" }\n");
        run("join Eve 1", "/quests admin reload", "/quests admin goal set doomed");
        Files.delete(file);
        String out = text("/quests admin reload", "join Fay 1");
        assertTrue(out.contains("[bossbar Eve] removed Doomed Drive"), out);
        assertFalse(out.contains("[bossbar Fay] Doomed Drive"), out);
    }

    @Test
    void goalWithAnUnknownObjectiveTypeStillShowsInTheManager() throws IOException {
        // catch_pokemons is not a QuestObjectiveType constant, yet the manager screens must still
        // open for this goal.
        Files.writeString(config("server_quests/typo.conf"), "id = \"typo\"\nobjective-type = \"catch_pokemons\"\n");
        String out = text("/quests admin reload", "/quests admin goal set typo", "join Ida 3", "Ida /quests admin",
                "click Ida 5", "click Ida 20");
        assertTrue(out.contains("[screen Ida] Server Quest Manager") && out.contains("[screen Ida] Active Server Quest"), out);
        // Stops the goal so that no goal remains active at the end of the test.
        run("/quests admin goal stop");
    }

    @Test
    void goalSetWithinTenSecondsOfACompletionKeepsItsBar() throws InterruptedException {
        // The first goal is completed at 5000 of 5000 and a second goal is set straight after it.
        run("join Gil 1", "/quests admin goal set catch_5000", "/quests admin goal progress 5000",
                "/quests admin goal set win_1000_battles");
        Thread.sleep(10_500); // the finished goal's bar was due to clear 10 s after completion
        // The tick gives the due bar clearing its chance, and it must leave the new goal's bar in
        // place.
        String out = ticks(1) + text("battle Gil wild");
        assertFalse(out.contains("removed Battle Royale"), out);
        assertTrue(out.contains("[bossbar Gil] Battle Royale 1/1000"), out);
    }

    @Test
    void resetOfACompletedGoalWithoutItsBarShowsTheBarAgain() throws IOException {
        run("join Hana 1", "/quests admin goal set catch_5000");
        // As at a restart after the goal completed: a finished goal comes back without a bar.
        mod().communityGoals().shutdown();
        Files.writeString(dir.resolve("world/cobblemonquests/community_goals.json"),
                "{\"active_goal\":\"catch_5000\",\"progress\":5000,\"completed\":true,\"contributions\":{}}");
        mod().communityGoals().init(mod().server());
        // Reset brings progress to 0 and the catch takes it to 1, and both the player already
        // online and the one joining later must get the bar back.
        String out = text("/quests admin goal reset", "catch Hana pikachu", "join Ivo 1");
        assertTrue(out.contains("[bossbar Hana] Great Catch-a-thon 1/5000"), out);
        assertTrue(out.contains("[bossbar Ivo] Great Catch-a-thon 1/5000"), out);
    }
}
