/*
 * Checks what follows quest progress. This covers completion feedback in manual and auto claim
 * mode, catch-up on join after missed resets, milestones, chains, the leaderboard built from saves
 * on disk, live screen refresh, and the audit log. Several tests seed a player's JSON save before
 * the first join to set streaks, totals, chain steps or old reset instants. Two tests rewrite
 * config.conf and restore and reload it in a finally block, so the bundled config is back in place
 * for the tests that follow.
 */
package com.quaderia.cobblemonquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.player.ChainDetailGui;
import com.quaderia.cobblemonquests.gui.player.ChainsListGui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/**
 * Jobs 38 (completion: ready message or auto-claim, title and sound, event hooks), 40 (catch-up
 * resets and streak rewards), 41 (milestones), 42 (chains), 44 (leaderboards from saved data),
 * 46 (live screens) and 47 (audit log, which only warns when it cannot write).
 */
class ProgressionTest extends ServerTest {

    /** Writes a player's save before their first join, as if left there by an earlier session. */
    private static void save(String name, String json) throws IOException {
        // The save is named by the offline UUID, which matches the id the joined test player gets,
        // so the seeded save is read on join.
        Path file = dir.resolve("world/cobblemonquests/" + class_3222.offlineUuid(name) + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    @Test
    void completionSaysReadyInManualModeAndPaysWithEffectsAndHooksInAuto() throws IOException {
        String ready = text("join Ed 3", "/quests admin give Ed daily_hatch_egg", "hatch Ed togepi");
        // Manual mode only announces the completion, together with the pickup sound.
        assertTrue(ready.contains("[chat Ed] ★ Quest complete: New Arrival! Open /quests to claim"), ready);
        assertTrue(ready.contains("[sound Ed] minecraft:entity.experience_orb.pickup"), ready);

        String original = Files.readString(config("config.conf"));
        try {
            // Both replacements need the bundled lines exactly as written: one switches to auto
            // claim mode, the other adds a quest-complete hook that runs a say command.
            Files.writeString(config("config.conf"), original.replace("claim-mode = \"manual\"", "claim-mode = \"auto\"")
                    .replace("quest-complete = []", "quest-complete = [\"say {player} finished {quest}\"]"));
            // The reload applies the edited config before the second give and hatch.
            String auto = text("/quests admin reload", "/quests admin give Ed daily_hatch_egg", "hatch Ed togepi");
            assertTrue(auto.contains("[chat Ed] ✔ Claimed: New Arrival"), auto);
            assertTrue(auto.contains("[title Ed] Quest Complete!"), auto);
            assertTrue(auto.contains("[sound Ed] minecraft:entity.player.levelup"), auto);
            // The hook's {player} and {quest} become the player name and the quest id.
            assertTrue(auto.contains("[chat Ed] [Server] Ed finished daily_hatch_egg"), auto);
        } finally {
            // The config is restored in finally, so a failed assert still leaves the bundled
            // config in place.
            Files.writeString(config("config.conf"), original);
            run("/quests admin reload");
        }
    }

    @Test
    void joinAfterMissedResetsRefillsBoardsAndPaysStreak() throws IOException {
        // Reset instants far in the past mean that both the daily and the weekly reset were
        // missed. The saved streak of 2, with a completed daily, becomes a 3-day streak on join.
        save("Cy", "{\"playerName\":\"Cy\",\"streak\":2,\"lastDailyResetInstant\":\"2000-01-01T00:00:00Z\","
                + "\"lastWeeklyResetInstant\":\"2000-01-01T00:00:00Z\",\"activeDailies\":[{\"questId\":"
                + "\"daily_hatch_egg\",\"mainTarget\":1,\"mainProgress\":1,\"mainCompleted\":true}]}");
        String joined = text("join Cy 1");
        assertTrue(joined.contains("[chat Cy] ★ 3-day streak!"), joined);
        assertTrue(joined.contains("[chat Cy] $ +500 PokeDollars"), joined);
        assertTrue(joined.contains("[sound Cy] minecraft:entity.experience_orb.pickup"), joined);

        PlayerQuestData data = mod().playerData().get(player("Cy"));
        assertEquals(3, data.streak);
        // Seven dailies and eight weeklies show that the boards were rolled anew rather than kept
        // from the save.
        assertEquals(7, data.activeDailies.size());
        assertTrue(data.activeDailies.stream().noneMatch(a -> a.mainCompleted), "fresh dailies");
        assertEquals(8, data.activeWeeklies.size(), "seven weeklies and the elite");

        // Caught up: a rejoin in the same period keeps the boards.
        ActiveQuest first = data.activeDailies.get(0);
        run("leave Cy", "join Cy 1");
        // assertSame checks for the very same object, which shows that the rejoin rolled no new
        // board.
        assertSame(first, mod().playerData().get(player("Cy")).activeDailies.get(0));
    }

    @Test
    void reachingMilestonePaysOnce() throws IOException {
        // Starting at 9 completions, one more completion reaches the 10-quest milestone.
        save("Gus", "{\"playerName\":\"Gus\",\"totalCompleted\":9}");
        String reached = text("join Gus 3", "/quests admin complete Gus daily_hatch_egg");
        assertTrue(reached.contains("[chat Gus] ★ Milestone reached: 10 quests completed!"), reached);
        assertTrue(reached.contains("[chat Gus] $ +1000 PokeDollars"), reached);
        assertTrue(reached.contains("[title Gus] Milestone!"), reached);

        // At 11 completions, the 10-quest milestone has already been paid, so its message does not
        // repeat.
        String again = text("/quests admin complete Gus daily_hatch_egg");
        assertFalse(again.contains("Milestone"), again);
    }

    @Test
    void startedChainAdvancesOnClaimOfItsStepAndPaysAfterTheLast() throws IOException {
        // Chains list (a screen no menu or command opens) -> the one chain, centred in slot 4,
        // starts it and opens its detail.
        run("join Ivy 1");
        new ChainsListGui(player("Ivy")).open();
        String started = text("click Ivy 4");
        assertTrue(started.contains("[chat Ivy] Started chain: First Steps"), started);
        // A chain that has just started sits at step 0.
        assertEquals(0, mod().playerData().get(player("Ivy")).chainProgress.get("starter_chain"));

        // The five grass catches complete the quest of the chain's first step.
        for (int i = 0; i < 5; i++) run("catch Ivy bulbasaur types=grass");
        // Detail: step 1 of 5 sits in slot 11; its quest detail claims from slot 28.
        new ChainsListGui(player("Ivy")).open();
        // Slot 4 opens the chain's detail, slot 11 its first step, and slot 28 claims it.
        String claimed = text("click Ivy 4", "click Ivy 11", "click Ivy 28");
        assertTrue(claimed.contains("[title Ivy] Chain Progress!"), claimed);
        PlayerQuestData data = mod().playerData().get(player("Ivy"));
        assertEquals(1, data.chainProgress.get("starter_chain"));
        assertTrue(data.hasActive("use_5_pokeballs"), "step 2 assigned");

        // A player on the last step, its quest done: the claim completes the chain and pays it.
        save("Kai", "{\"playerName\":\"Kai\",\"lastDailyResetInstant\":\"2100-01-01T00:00:00Z\","
                + "\"lastWeeklyResetInstant\":\"2100-01-01T00:00:00Z\",\"chainProgress\":{\"starter_chain\":4},"
                + "\"activeDailies\":[{\"questId\":\"visit_3_biomes\",\"mainTarget\":3,\"mainProgress\":3,\"mainCompleted\":true}]}");
        // Reset instants in the future keep the saved last-step quest in place. Reroll 0 by
        // command opens its detail, and slot 28 claims it.
        String last = text("join Kai 1", "Kai /quests reroll 0", "click Kai 28");
        assertTrue(last.contains("[chat Kai] ✔ Quest chain complete: First Steps!"), last);
        assertTrue(last.contains("[chat Kai] $ +1500 PokeDollars"), last);
        assertTrue(mod().playerData().get(player("Kai")).completedChains.contains("starter_chain"));
        // The completed chain's detail: the slot after its fifth step (slot 16) is background.
        new ChainDetailGui(player("Kai"), mod().chains().get("starter_chain")).open();
        String after = text("click Kai 16");
        assertFalse(after.contains("[error]"), after);
    }

    @Test
    void leaderboardListsOfflinePlayersFromSavedData() throws IOException {
        save("Ghost", "{\"playerName\":\"Ghost\",\"totalCompleted\":42}");
        String board = text("join Fi 1", "Fi /quests leaderboard", "screen Fi");
        // Ghost never joins, so rank 1 with 42 completions can only come from the save on disk.
        assertTrue(board.contains("name=\"#1 Ghost\" lore=[\" \", \"  Quests completed: 42\""), board);
    }

    @Test
    void openBoardRefreshesProgressEverySecond() {
        run("join Jo 1", "/quests admin give Jo use_5_pokeballs", "Jo /quests", "throw Jo");
        // Progress is stored at once, but the open screen redraws only on the ticker, after 20
        // ticks.
        assertFalse(text("screen Jo").contains("Progress: 1/5"), "not yet refreshed");
        ticks(20);
        assertTrue(text("screen Jo").contains("Progress: 1/5"), "refreshed by the ticker");
    }

    @Test
    void auditLogRecordsAdminActionsClaimsAndRewards() throws IOException {
        run("join Hal 3", "/quests admin give Hal daily_hatch_egg", "hatch Hal togepi");
        // The given quest is appended last, so its index is the size minus one.
        int slot = mod().playerData().get(player("Hal")).activeDailies.size() - 1;
        run("Hal /quests reroll " + slot, "click Hal 28");

        String log = Files.readString(dir.resolve("logs/cobblemonquests-audit.log"));
        String uuid = player("Hal").method_5667().toString();
        // The admin actor is logged as Server, the claim actor as a UUID and the reward actor as a
        // name.
        assertTrue(log.contains("ADMIN_GIVE actor=Server target=Hal detail=daily_hatch_egg"), log);
        assertTrue(log.contains("CLAIM actor=" + uuid + " target=daily_hatch_egg detail=main"), log);
        assertTrue(log.contains("REWARD_GRANT actor=Hal target=claim:daily_hatch_egg:main"), log);
    }

    @Test
    void emptyAuditLogPathOnlyWarnsWhileJoinsAndGivesGoThrough() throws IOException {
        String original = Files.readString(config("config.conf"));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        String joined;
        String given;
        try {
            // An empty log-file path leaves the audit log with nowhere to write.
            Files.writeString(config("config.conf"), original.replace("log-file = \"logs/cobblemonquests-audit.log\"", "log-file = \"\""));
            joined = text("/quests admin reload", "join Lu 1");
            // stderr is captured only around the give, so only the give's warnings are counted.
            System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
            given = text("/quests admin give Lu daily_catch_shiny");
        } finally {
            // stderr and the config are restored before any assert can fail.
            System.setErr(err);
            Files.writeString(config("config.conf"), original);
            run("/quests admin reload");
        }
        assertTrue(joined.contains("[bossbar Lu]"), joined);
        assertTrue(given.contains("[feedback] Gave daily_catch_shiny to Lu") && !given.contains("[error]"), given);
        // Exactly one WARN line is expected: the give still succeeds, and its audit write only
        // warns.
        assertEquals(1, log.toString(StandardCharsets.UTF_8).lines().filter(l -> l.contains("WARN")).count(), log.toString());
    }
}
