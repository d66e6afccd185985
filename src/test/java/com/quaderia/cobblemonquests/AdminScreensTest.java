package com.quaderia.cobblemonquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaderia.cobblemonquests.community.CommunityGoalManager;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.gui.layout.SlotRole;
import com.quaderia.cobblemonquests.quest.QuestChain;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Jobs 22-29, the admin screens opened by {@code /quests admin}: quest browser and editor, quest
 * wizard, reward wizard, chain manager, server quest manager, config editor, menu layout editor
 * and player manager, each driven by clicks to the file it writes or the state it changes.
 */
class AdminScreensTest extends ServerTest {

    private static String quest(String id) throws IOException {
        return Files.readString(config("quests/" + id + ".conf"));
    }

    @Test
    void questBrowserFiltersSortsEditsSavesDuplicatesAndDeletes() throws IOException {
        // Admin menu -> Quests -> Daily tab -> sort by category: the activities daily comes first.
        String opened = text("join Quin 3", "Quin /quests admin", "click Quin 1", "click Quin 2", "click Quin 8",
                "click Quin 18");
        assertTrue(opened.contains("[screen Quin] Edit: daily_hatch_egg"), opened);
        // Target +1, rarity rare -> epic, save.
        String saved = text("click Quin 24", "click Quin 21", "click Quin 50");
        assertTrue(saved.contains("[chat Quin] Saved daily_hatch_egg"), saved);
        assertTrue(quest("daily_hatch_egg").contains("target=2"), quest("daily_hatch_egg"));
        assertTrue(quest("daily_hatch_egg").contains("rarity=epic"), quest("daily_hatch_egg"));

        // Same quest again -> Duplicate writes the copy; Delete twice removes it.
        run("click Quin 2", "click Quin 8", "click Quin 18", "click Quin 47");
        assertTrue(quest("daily_hatch_egg_copy").contains("target=2"));
        run("click Quin 48", "click Quin 48");
        assertFalse(Files.exists(config("quests/daily_hatch_egg_copy.conf")));
        assertNull(mod().quests().get("daily_hatch_egg_copy"));
    }

    @Test
    void questWizardCreatesQuestFile() throws IOException {
        // Type daily -> weekly, objective catch -> win_battle, target 5 -> 6, Create.
        String out = text("join Wiz 3", "Wiz /quests admin", "click Wiz 7", "click Wiz 19", "click Wiz 22",
                "click Wiz 25", "click Wiz 50");
        assertTrue(out.contains("[chat Wiz] Created quest wizard_1."), out);
        String file = quest("wizard_1");
        assertTrue(file.contains("type=weekly") && file.contains("\"win_battle\"") && file.contains("target=6"), file);
    }

    @Test
    void rewardWizardAddsEachRewardKindToQuest() throws IOException {
        // Quests -> Hidden tab -> the hidden quest's editor.
        run("join Rew 3", "Rew /quests admin", "click Rew 1", "click Rew 5", "click Rew 18");
        run("click Rew 35", "click Rew 10", "click Rew 15", "click Rew 16", "click Rew 22", "click Rew 12"); // 110 stars
        run("click Rew 35", "click Rew 14", "click Rew 9", "click Rew 14", "click Rew 22", "click Rew 12"); // 2 vote keys
        run("click Rew 35", "click Rew 16", "click Rew 1", "click Rew 12"); // command preset
        run("click Rew 35", "click Rew 12", "click Rew 4", "click Rew 9", "click Rew 15", "click Rew 22",
                "click Rew 12"); // 11 of the first vanilla item
        String saved = text("click Rew 50");
        assertTrue(saved.contains("[chat Rew] Saved hidden_mewtwo"), saved);

        String file = quest("hidden_mewtwo").replaceAll("\\s+", " ");
        assertTrue(file.contains("type=stars amount=\"110\""), file);
        assertTrue(file.contains("type=\"crate_key\" count=2 key=vote"), file);
        assertTrue(file.contains("command=\"give {player} minecraft:diamond 1\""), file);
        assertTrue(file.matches(".*type=item item=\"minecraft:[a-z_]+\" count=11.*"), file);
    }

    @Test
    void chainWizardWithPickedAndInlineStepsSavesChain() throws IOException {
        // Chains -> New Chain -> Add Step (Daily tab, first quest) -> Add Step -> Create Quest inline -> Create.
        String out = text("join Cha 3", "Cha /quests admin", "click Cha 3", "click Cha 22", "click Cha 26",
                "click Cha 1", "click Cha 18", "click Cha 26", "click Cha 8", "click Cha 31", "click Cha 50");
        assertTrue(out.contains("[chat Cha] Created chain chain_1."), out);
        // In the chain editor: difficulty Normal -> Hard, Save.
        run("click Cha 10", "click Cha 50");

        QuestChain chain = mod().chains().get("chain_1");
        assertEquals(2, chain.steps.size());
        String inline = chain.steps.get(1);
        assertTrue(Files.readString(config("quests/" + inline + ".conf")).contains("type=normal"));
        String file = Files.readString(config("chains/chain_1.conf"));
        assertTrue(file.contains("difficulty=Hard") && file.contains("\"" + inline + "\""), file);
    }

    @Test
    void stepPickerNormalTabOffersQuestsMadeForChains() {
        // A quick quest made inline is of type normal; the picker's Normal tab must list it.
        run("join Pick 3", "Pick /quests admin", "click Pick 3", "click Pick 22", "click Pick 26", "click Pick 8",
                "click Pick 31", "click Pick 26", "click Pick 3", "click Pick 18");
        String wizard = text("screen Pick");
        assertTrue(wizard.contains("[screen Pick] New Chain Wizard"), wizard);
        assertTrue(wizard.contains("Step 2: "), wizard);
    }

    @Test
    void serverQuestWizardEditorAndActiveGoalControls() throws IOException {
        // Server Quests -> New -> target +100, longer duration, Create -> editor: target +100, Save.
        run("join Serv 3", "Serv /quests admin", "click Serv 5", "click Serv 22", "click Serv 13", "click Serv 16",
                "click Serv 31", "click Serv 13", "click Serv 31");
        String file = Files.readString(config("server_quests/server_quest_1.conf"));
        assertTrue(file.contains("target=1200") && file.contains("duration-minutes=2880"), file);

        // The new quest's card follows the two bundled ones; a left click activates it.
        CommunityGoalManager goals = mod().communityGoals();
        run("click Serv 2");
        assertEquals("server_quest_1", goals.activeGoal().id);
        // Manage Active -> boost +500; Back, where a click on the running goal's card opens its
        // editor and leaves the goal as it is.
        run("click Serv 20", "click Serv 23");
        assertEquals(500, goals.progress());
        String card = text("click Serv 27", "click Serv 2");
        assertFalse(card.contains("Activated"), card);
        assertEquals(500, goals.progress());
        // Manage Active again -> reset -> stop (two clicks).
        run("Serv /quests admin", "click Serv 5", "click Serv 20", "click Serv 21");
        assertEquals(0, goals.progress());
        run("click Serv 19", "click Serv 19");
        assertNull(goals.activeGoal());
    }

    @Test
    void configEditorSavesCapsWeightsAndTogglesToConfigFile() throws IOException {
        CobblemonQuestsConfig before = mod().config();
        int daily = before.reroll.dailyPerDay, weekly = before.reroll.weeklyPerWeek;
        int common = before.pools.rarityWeights.get("common");
        // Config -> Reroll caps: daily +1, weekly +1, Save; Back -> Weights: common +1, Save;
        // Back -> Toggles: claim mode, Save.
        run("join Conf 3", "Conf /quests admin", "click Conf 10", "click Conf 10", "click Conf 13", "click Conf 16",
                "click Conf 24", "click Conf 18", "click Conf 12", "click Conf 12", "click Conf 25", "click Conf 18",
                "click Conf 14", "click Conf 11", "click Conf 24");

        String file = Files.readString(config("config.conf"));
        assertTrue(file.contains("daily-per-day=" + (daily + 1)), file);
        assertTrue(file.contains("weekly-per-week=" + (weekly + 1)), file);
        assertTrue(file.contains("common=" + (common + 1)), file);
        assertTrue(file.contains("claim-mode=auto"), file); // bundled: manual

        run("/quests admin reload");
        assertEquals(daily + 1, mod().config().reroll.dailyPerDay, "the saved file reads back");
        assertEquals("auto", mod().config().rewards.claimMode);
    }

    @Test
    void streaksToggleSavedOffHoldsThroughReloadUntilSavedOnAgain() {
        // Config -> Toggles: Streaks, Save; then reload and reopen the Toggles screen.
        run("join Str 3", "Str /quests admin", "click Str 10", "click Str 14", "click Str 15", "click Str 24");
        String shown = text("/quests admin reload", "Str /quests admin", "click Str 10", "click Str 14", "screen Str");
        assertTrue(shown.contains("name=\"Streaks: OFF\""), shown);
        assertFalse(mod().config().streaks.enabled);

        run("click Str 15", "click Str 24", "/quests admin reload");
        assertTrue(mod().config().streaks.enabled);
    }

    @Test
    void layoutEditorSavesRolesAndKeepsQuestIndexes() throws IOException {
        // Slot 1 made a filler with its own item; then Config -> GUI Layout: slot 0 border ->
        // filler, Save (writes and reloads).
        Files.writeString(config("gui/player_main.conf"), "\nlayout { \"1\" { role = filler, item = \"minecraft:emerald\" } }\n",
                StandardOpenOption.APPEND);
        String out = text("/quests admin reload", "join Lay 3", "Lay /quests admin", "click Lay 10", "click Lay 16", "click Lay 0",
                "click Lay 50");
        assertTrue(out.contains("[chat Lay] Layout saved and reloaded."), out);
        assertTrue(Files.readString(config("gui/player_main.conf")).contains("role=filler"));

        assertEquals(SlotRole.FILLER, mod().guiLayout().get(0).role);
        assertEquals("minecraft:emerald", mod().guiLayout().get(1).item, "the filler keeps its item");
        // Each daily card still shows its own quest: slots 10..14 keep indexes 0..4.
        assertEquals(SlotRole.DAILY_QUEST, mod().guiLayout().get(11).role);
        assertEquals(1, mod().guiLayout().get(11).index);
        assertEquals(4, mod().guiLayout().get(14).index);
    }

    @Test
    void playerManagerGrantsStarsResetsBoardsAndWipesData() {
        run("join Pam 0", "join Mana 3", "Mana /quests admin", "click Mana 12");
        Matcher head = Pattern.compile("\\[slot Mana] (\\d+) minecraft:player_head x1 name=\"Pam\"")
                .matcher(text("screen Mana"));
        assertTrue(head.find(), "Pam is listed");
        UUID pam = player("Pam").method_5667();
        List<ActiveQuest> dailies = new ArrayList<>(mod().playerData().get(player("Pam")).activeDailies);

        // Detail: grant 100 then (shift) 1000 stars.
        run("click Mana " + head.group(1), "click Mana 37", "click Mana 37 shift");
        String stars = text("/quests admin debug stars Pam");
        assertTrue(stars.contains("[feedback] Pam stars: 1100"), stars);
        Path file = dir.resolve("world/cobblemonquests/" + pam + ".json");
        assertTrue(Files.exists(file));

        run("click Mana 39");
        assertTrue(mod().playerData().get(player("Pam")).activeDailies.stream().noneMatch(dailies::contains),
                "dailies reassigned");

        String wiped = text("click Mana 43", "click Mana 43");
        assertTrue(wiped.contains("[chat Mana] Player data wiped."), wiped);
        assertFalse(Files.exists(file));
        String after = text("/quests admin debug stars Pam");
        assertTrue(after.contains("[feedback] Pam stars: 0 lifetime: 0"), after);

        // More players than one page holds (18): Next (slot 23) shows the rest.
        for (int i = 0; i < 18; i++) run("join Many" + i);
        String next = text("click Mana 18", "click Mana 12", "click Mana 23", "screen Mana");
        assertTrue(next.contains("name=\"Many17\""), next);
    }
}
