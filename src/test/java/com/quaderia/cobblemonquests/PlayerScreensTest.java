/*
 * Drives the player-facing chest screens. Each test joins players, opens /quests, clicks slots by
 * number, and reads the screen dump, chat lines and saved quest data. The helpers append HOCON
 * blocks to menu files and reload, find a slot by the item name in the dump, and feed pidgey
 * catches in a great ball. The slot numbers follow the bundled menu layouts: on the board, 10 is
 * the first daily tile; on the detail screen, 28 and 29 are the main and bonus claims and 31 is
 * the reroll.
 */
package com.quaderia.cobblemonquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.player.WeeklyQuestsGui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/**
 * Jobs 4 to 14: the board, quest detail with manual claims, rerolls, claim all, the repeatable,
 * milestone, stats, leaderboard and server-quest screens, custom buttons, and the admin actions
 * on a board tile.
 */
class PlayerScreensTest extends ServerTest {

    /** Adds a block to a menu file (HOCON merges it into the existing one) and reloads. */
    static void menu(String file, String hocon) throws IOException {
        // The block is appended after a newline so that it starts a new HOCON statement. Repeated
        // keys for the same path are merged into the earlier object.
        Files.writeString(config("gui/" + file), "\n" + hocon + "\n", StandardOpenOption.APPEND);
        run("/quests admin reload");
    }

    /** The slot of the open screen whose item name ends with the given text. */
    static int slotOf(String who, String name) {
        // Matches a dump line such as [slot Bea] 28 minecraft:gold_ingot x1 name="★ Claim Main
        // Reward". The item name only has to end with the given text, and the first match wins.
        Matcher m = Pattern.compile("\\[slot " + who + "] (\\d+) \\S+ x\\d+ name=\"[^\"]*" + Pattern.quote(name) + "\"")
                .matcher(text("screen " + who));
        assertTrue(m.find(), name + " on screen");
        return Integer.parseInt(m.group(1));
    }

    static PlayerQuestData data(String who) {
        return mod().playerData().get(player(who));
    }

    static void catches(String who, int n) {
        // Each call is a separate catch, so n calls add n to any catch quest whose filters accept
        // a great-ball pidgey.
        for (int i = 0; i < n; i++) run("catch " + who + " pidgey ball=great_ball");
    }

    @Test
    void boardShowsQuestsTimersStreakAndCloses() {
        run("join Ada 1", "Ada /quests");
        String board = text("screen Ada");
        // Every rolled daily must appear by display name. The trailing quote forces the name to
        // end the item name, so a longer name containing it does not match.
        for (ActiveQuest a : data("Ada").activeDailies)
            assertTrue(board.contains(mod().quests().get(a.questId).displayName + "\""), a.questId);
        assertTrue(board.contains("[Weekly] Collector\""), board);
        // Both reset timers may have a day, hour and minute part and must end in seconds.
        assertTrue(board.matches("(?s).*Daily: +[0-9dhm ]*\\d+s.*Weekly: +[0-9dhm ]*\\d+s.*"), board);
        assertTrue(board.contains("Daily Streak: 0 day(s)"), board);

        run("/quests admin complete Ada weekly_catch_30");
        // Reopening the board shows the weekly counter after the admin completion.
        assertTrue(text("Ada /quests", "screen Ada").contains("Completed this week: 1"));
        // On the board, slot 53 closes the screen.
        assertTrue(text("click Ada 53", "screen Ada").contains("(no screen open)"));
    }

    @Test
    void detailClaimsMainThenBonusInManualMode() {
        run("join Bea 1");
        // Thirty catches make both Collector's main reward and its bonus claimable in manual mode.
        catches("Bea", 30);
        run("Bea /quests");
        run("click Bea " + slotOf("Bea", "Collector"));
        String detail = text("screen Bea");
        assertTrue(detail.contains("[slot Bea] 28 minecraft:gold_ingot x1 name=\"★ Claim Main Reward\""), detail);
        assertTrue(detail.contains("[slot Bea] 29 minecraft:gold_ingot x1 name=\"★ Claim Bonus\""), detail);

        assertTrue(text("click Bea 28").contains("[chat Bea] ✔ Claimed: Collector"));
        assertTrue(text("click Bea 29").contains("[chat Bea] ✔ Bonus claimed: Collector"));
        String after = text("screen Bea");
        assertTrue(after.contains("Main reward claimed"), after);
        assertTrue(after.contains("Bonus claimed\""), after);
        // The five ultra balls show that a claimed reward reached the inventory.
        assertTrue(text("inv Bea").contains("cobblemon:ultra_ball x5"));
        // The claimed flags make a repeat click produce no output at all.
        assertTrue(text("click Bea 28").isEmpty(), "a second claim pays nothing");
    }

    @Test
    void rerollFromDetailSwapsDailyOnceThenRefuses() {
        run("join Cal 1", "Cal /quests", "click Cal 10");
        String before = data("Cal").activeDailies.get(0).questId;
        // A successful reroll sends a chat line and returns to the board.
        String out = text("click Cal 31");
        assertTrue(out.contains("[chat Cal] Quest rerolled! Your new quest:"), out);
        assertTrue(out.contains("[screen Cal] Quests"), out);
        String after = data("Cal").activeDailies.get(0).questId;
        assertNotEquals(before, after);
        // The old quest must be gone from every daily slot, not only replaced in slot 0.
        assertTrue(data("Cal").activeDailies.stream().noneMatch(a -> a.questId.equals(before)));

        // Only one daily reroll is allowed per period: the second attempt is refused, and slot 0
        // keeps the new quest.
        out = text("click Cal 10", "click Cal 31");
        assertTrue(out.contains("already used your daily reroll"), out);
        assertEquals(after, data("Cal").activeDailies.get(0).questId);
    }

    @Test
    void weeklyRerollOnTheBundledPoolFindsNoReplacementAndKeepsTheReroll() {
        run("join Quin 1");
        List<String> before = data("Quin").activeWeeklies.stream().map(a -> a.questId).toList();
        // The reroll command numbers dailies first from 0 and then weeklies, so 7 is the first
        // weekly when seven dailies are rolled. Every bundled weekly is already on the board, so
        // no replacement exists.
        String out = text("Quin /quests reroll 7", "click Quin 31");
        assertTrue(out.contains("[chat Quin] No other quest is available right now. Your reroll was not used."), out);
        assertEquals(before, data("Quin").activeWeeklies.stream().map(a -> a.questId).toList());
        // The weekly list holds no duplicates after the refused reroll.
        assertEquals(before.size(), new HashSet<>(before).size());
        // A refused reroll leaves the weekly reroll counter at 0.
        assertEquals(0, data("Quin").weeklyRerollsUsed);
    }

    @Test
    void weeklyScreenOpensTheQuestItShowsPastOneThatIsGone() throws IOException {
        // The weekly screen (one no menu opens) with a quest no longer defined before two that are.
        Path save = dir.resolve("world/cobblemonquests/" + class_3222.offlineUuid("Wes") + ".json");
        Files.createDirectories(save.getParent());
        // Reset instants far in the future stop join from refreshing the boards, so the saved
        // weeklies stay as written, with the undefined "gone" first.
        Files.writeString(save, "{\"playerName\":\"Wes\",\"lastDailyResetInstant\":\"2100-01-01T00:00:00Z\","
                + "\"lastWeeklyResetInstant\":\"2100-01-01T00:00:00Z\",\"activeWeeklies\":[{\"questId\":\"gone\"},"
                + "{\"questId\":\"weekly_catch_30\"},{\"questId\":\"weekly_evolve_3\"}]}");
        run("join Wes 1");
        new WeeklyQuestsGui(player("Wes")).open();
        // The undefined quest is left off the screen, which shifts the tiles. The click on
        // Collector must still open Collector and not Evolution Expert, which follows it in the
        // list.
        String detail = text("click Wes " + slotOf("Wes", "Collector"), "screen Wes");
        assertTrue(detail.contains("Collector") && !detail.contains("Evolution Expert"), detail);
    }

    @Test
    void rerollRefusedWithoutPermissionThenForSpeed() {
        // The reroll permission is removed before the detail screen is opened.
        run("join Dee 1", "perm Dee cobblemonquests.reroll false", "Dee /quests", "click Dee 10");
        String before = data("Dee").activeDailies.get(0).questId;
        String out = text("click Dee 31", "click Dee 31", "click Dee 31", "click Dee 31", "click Dee 31");
        // With a limit of -1, split keeps trailing empty parts, so the part count minus one is the
        // exact number of refusals: five clicks, five refusals.
        assertEquals(5, out.split("don't have permission to reroll", -1).length - 1, out);
        // The sixth click hits the rate limit, which counts refused attempts as well as successful
        // ones.
        assertTrue(text("click Dee 31").contains("[chat Dee] You're rerolling too quickly."), "refusals count too");
        assertEquals(before, data("Dee").activeDailies.get(0).questId);
        // The command form is refused too, and reports an error.
        assertTrue(text("Dee /quests reroll 0").contains("[error]"));
    }

    @Test
    void rerollCommandOpensDetailOfSlotAndRejectsPastBoard() {
        run("join Fay 1");
        PlayerQuestData d = data("Fay");
        int dailies = d.activeDailies.size();
        String weekly = mod().quests().get(d.activeWeeklies.get(1).questId).displayName;
        // With d dailies, command index d + 1 is weekly index 1, and its detail shows that quest
        // in slot 13.
        String out = text("Fay /quests reroll " + (dailies + 1), "screen Fay");
        assertTrue(out.contains("[screen Fay] Quest Details"), out);
        assertTrue(out.contains("[slot Fay] 13 ") && out.contains(weekly + "\""), out);

        // The sum of dailies and weeklies is one past the last index, so the command reports an
        // invalid slot.
        String past = text("Fay /quests reroll " + (dailies + d.activeWeeklies.size()));
        assertTrue(past.contains("[chat Fay] Invalid slot"), past);
    }

    @Test
    void claimAllFromBoardButtonAndRepeatableScreen() throws IOException {
        // The claim-all button is hidden unless the menu file enables it.
        menu("main_menu.conf", "main-menu { claim-all { visible = true } }");
        run("join Gus 1");
        catches("Gus", 30);
        run("Gus /quests");
        // After 30 catches, slot 8 shows Claim All with a count between 2 and 9.
        assertTrue(text("screen Gus").matches("(?s).*\\[slot Gus] 8 minecraft:gold_block x1 name=\"Claim All \\([2-9]\\)\".*"));
        String out = text("click Gus 8");
        // One click claims every ready reward, main and bonus alike, the repeatable quest
        // included.
        assertTrue(out.contains("Claimed: Collector") && out.contains("Bonus claimed: Collector"), out);
        assertTrue(out.contains("Claimed: Catch Them All"), out);
        assertTrue(text("screen Gus").contains("Claim All (0)"));

        run("join Hal 1");
        catches("Hal", 10);
        // Slot 46 on the board opens the repeatable screen, whose own slot 46 is its claim-all
        // button.
        run("Hal /quests", "click Hal 46");
        assertTrue(text("screen Hal").contains("[slot Hal] 46 minecraft:gold_block x1 name=\"★ Claim All (1) ★\""));
        assertTrue(text("click Hal 46").contains("[chat Hal] ✔ Claimed: Catch Them All"));
        // The claim records one lifetime run for the repeatable.
        assertEquals(1, data("Hal").repeatableCompletions.get("repeatable_catch_any"));
    }

    @Test
    void repeatableScreenPagesClaimsAndGoesBack() throws IOException {
        // With two quests per page, the bundled repeatables spread over two pages.
        menu("repeatable_menu.conf", "repeatable-menu { max-per-page = 2 }");
        run("join Ivy 1");
        catches("Ivy", 10);
        run("Ivy /quests", "click Ivy 46");
        assertTrue(text("screen Ivy").contains("Page 1 / 2"));
        // Slot 50 moves to the next page.
        String page2 = text("click Ivy 50", "screen Ivy");
        assertTrue(page2.contains("Page 2 / 2") && page2.contains("[slot Ivy] 11 minecraft:black_stained_glass_pane"), page2);

        // Registry order follows the quests folder, so the quest may sit on either page.
        PlayerQuestData d = data("Ivy");
        // An index below 2 means the quest is on page 1, so slot 48 goes back a page before the
        // search.
        if (d.activeRepeatables.indexOf(d.findActive("repeatable_catch_any")) < 2) run("click Ivy 48");
        run("click Ivy " + slotOf("Ivy", "Catch Them All"));
        // Claiming a repeatable from its detail resets its progress to 0.
        assertTrue(text("click Ivy 28").contains("[chat Ivy] ✔ Claimed: Catch Them All"));
        assertEquals(0, data("Ivy").findActive("repeatable_catch_any").mainProgress, "reset for the next run");
        // After slot 49 the screen reports one lifetime run, and slot 45 there leads back to the
        // board.
        run("click Ivy 49");
        assertTrue(text("screen Ivy").contains("Lifetime runs: 1"));
        assertTrue(text("click Ivy 45").contains("[screen Ivy] Quests"));
    }

    @Test
    void milestonesScreenShowsThresholdsAndPages() throws IOException {
        // Only two milestone slots fit on a page, so the later thresholds move to page 2.
        menu("milestone_menu.conf", "milestone-menu { milestone-slots = [9, 10] }");
        // One admin completion gives a total of 1, shown against the 10-quest threshold. Slot 49
        // on the board opens the milestones screen.
        run("join Jo 1", "/quests admin complete Jo weekly_catch_30", "Jo /quests", "click Jo 49");
        String page1 = text("screen Jo");
        assertTrue(page1.contains("[screen Jo] Milestones"), page1);
        assertTrue(page1.contains("[slot Jo] 9 minecraft:gray_dye x1 name=\"10 Quests Completed\""), page1);
        assertTrue(page1.contains("Progress: 1/10"), page1);
        assertFalse(page1.contains("name=\"« Previous\""), page1);

        // Slot 25 goes to the next page, slot 18 goes back, and slot 26 returns to the board.
        run("click Jo 25");
        String page2 = text("screen Jo");
        assertTrue(page2.contains("name=\"« Previous\""), page2);
        assertFalse(page2.contains("\"10 Quests Completed\""), page2);
        assertTrue(text("click Jo 18", "screen Jo").contains("\"10 Quests Completed\""));
        assertTrue(text("click Jo 26").contains("[screen Jo] Quests"));
    }

    @Test
    void statsCommandShowsStreakCompletionsAndStars() {
        run("join Kim 1", "/quests admin complete Kim weekly_catch_30");
        String stats = text("Kim /quests stats", "screen Kim");
        assertTrue(stats.contains("[screen Kim] Your Stats"), stats);
        assertTrue(stats.contains("Current: 0 day(s)"), stats);
        assertTrue(stats.contains("Total completed: 1"), stats);
        // One completion of weekly_catch_30 adds 25 stars to the balance.
        assertTrue(stats.contains("Balance: 25 ★"), stats);
        assertTrue(text("click Kim 22").contains("[screen Kim] Quests"));
    }

    @Test
    void leaderboardFromCommandAndBoardButton() {
        run("join Lea 1", "/quests admin complete Lea weekly_catch_30", "/quests admin complete Lea weekly_hatch_eggs");
        String board = text("Lea /quests leaderboard", "screen Lea");
        assertTrue(board.contains("[screen Lea] Leaderboard"), board);
        // The rank row must list two completions for Lea in its lore.
        assertTrue(board.matches("(?s).*#\\d+ Lea\" lore=\\[\" \", \"  Quests completed: 2\".*"), board);

        assertTrue(text("click Lea 53").contains("[screen Lea] Quests"));
        // Slot 0 on the board opens the leaderboard.
        assertTrue(text("click Lea 0").contains("[screen Lea] Leaderboard"));
    }

    @Test
    void serverQuestScreenFromBoardOnceGoalActive() throws IOException {
        menu("main_menu.conf", "main-menu { community-goal { visible = true } }");
        run("join Max 1", "Max /quests");
        // With no active goal, slot 7 opens no Server Quest screen even though the button is
        // enabled.
        assertFalse(text("click Max 7").contains("Server Quest"), "no goal, no button");

        // Setting the goal and making one catch give progress of 1 out of 5000 and put Max at rank
        // 1.
        run("/quests admin goal set catch_5000", "catch Max pidgey", "Max /quests");
        assertTrue(text("screen Max").contains("[slot Max] 7 minecraft:beacon x1 name=\"Community Goal\""));
        String out = text("click Max 7", "screen Max");
        assertTrue(out.contains("[screen Max] Server Quest"), out);
        assertTrue(out.contains("Great Catch-a-thon") && out.contains("Progress: 1/5000"), out);
        assertTrue(out.contains("#1 Max"), out);
        assertTrue(text("click Max 36").contains("[screen Max] Quests"));
        // The goal is stopped so that it does not stay active for later tests.
        run("/quests admin goal stop");
    }

    @Test
    void customButtonRunsItsCommand() throws IOException {
        // {player} in the command is replaced by the clicker's name. The second button has an
        // unknown item and no command.
        menu("main_menu.conf", "main-menu { custom-buttons = [ { slot = 52, item = \"minecraft:emerald\","
                + " name = \"Wave\", command = \"/say hi {player}\" },"
                + " { slot = 51, item = \"minecraft:no_such_item\", name = \"Lost\" } ] }");
        run("join Ned 1", "Ned /quests");
        String screen = text("screen Ned");
        assertTrue(screen.contains("[slot Ned] 52 minecraft:emerald x1 name=\"Wave\""), screen);
        assertTrue(screen.contains("[slot Ned] 51 minecraft:barrier x1 name=\"Lost\""), "an unknown item shows a barrier");
        // The /say runs as the server, so its chat line carries [Server].
        assertTrue(text("click Ned 52").contains("[chat Ned] [Server] hi Ned"));
    }

    @Test
    void adminRightClickCompletesResetsOrViewsTile() {
        run("join Ola 3", "Ola /quests");
        ActiveQuest first = data("Ola").activeDailies.get(0);
        String name = mod().quests().get(first.questId).displayName;
        // Ola joined at level 3, so a right-click on a tile opens Admin Actions. There, slot 2
        // completes, slot 4 resets and slot 6 views.
        assertTrue(text("click Ola 10 right").contains("[screen Ola] Admin Actions"));
        assertTrue(text("click Ola 2").contains("[chat Ola] Quest force-completed."));
        // The ActiveQuest object is changed in place, so the reference taken earlier sees the new
        // flags.
        assertTrue(first.mainCompleted && first.mainClaimed);

        run("click Ola 10 right");
        assertTrue(text("click Ola 4").contains("[chat Ola] Quest progress reset."));
        assertFalse(first.mainCompleted || first.mainClaimed);

        run("click Ola 10 right");
        String view = text("click Ola 6", "screen Ola");
        assertTrue(view.contains("[screen Ola] Quest Details") && view.contains(name + "\""), view);

        run("join Pam 1", "Pam /quests");
        // Pam joined at level 1, so a right-click falls back to the plain detail screen.
        assertTrue(text("click Pam 10 right").contains("[screen Pam] Quest Details"), "no admin, plain detail");
    }
}
