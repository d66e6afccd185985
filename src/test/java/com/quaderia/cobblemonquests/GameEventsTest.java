/*
 * Checks that in-game events reach the matching quest objectives. Each test joins a player, gives
 * quests by the admin command, fires simulated catches, battles, level-ups, throws, moves,
 * hatches, hunts and raids, and then reads mainProgress of the active quest. The @BeforeAll hook
 * writes extra quest files that each carry one filter, plus two hidden quests keyed to entering a
 * dimension. It then reloads, so these quests exist for every test. Quests without the gx_ prefix
 * come from the bundled defaults. Biome and dimension changes are counted only after ticks run,
 * because visits are polled.
 */
package com.quaderia.cobblemonquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.player.QuestDetailGui;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 30 to 37: game events reach quests through the trackers that onInitialize registers
 * (catch with its filters, battles, training, ball throws, exploration, hatching, PokeHunts and
 * Raids, hidden quest discovery).
 */
class GameEventsTest extends ServerTest {

    @BeforeAll
    static void quests() throws IOException {
        // Each filter quest narrows catch_pokemon to a single condition. This lets the filter test
        // show each filter passing on exactly one of two catches.
        quest("gx_species", "catch_pokemon", "species = [pikachu]");
        quest("gx_type", "catch_pokemon", "types = [fire]");
        quest("gx_ball", "catch_pokemon", "balls = [ultra_ball]");
        quest("gx_level", "catch_pokemon", "min-level = 20");
        quest("gx_biome", "catch_pokemon", "biomes = [\"minecraft:desert\"]");
        // gx_gain has no filter, and gx_gain_eevee is the same objective limited to one species,
        // so one level-up can tell the two apart.
        quest("gx_gain", "gain_levels", "");
        quest("gx_gain_eevee", "gain_levels", "species = [eevee]");
        quest("gx_exp_candy", "use_candy", "item = \"cobblemon:exp_candy_s\"");
        quest("gx_biomes", "visit_biome", "");
        quest("gx_dims", "visit_dimension", "");
        quest("gx_hunt", "complete_pokehunt", "");
        quest("gx_raid", "complete_raid", "");
        // A hidden quest is not rolled onto a board. It becomes active when its trigger fires,
        // here on entering the nether.
        Files.writeString(config("quests/gx_nether.conf"), "id = gx_nether\ntype = hidden\n"
                + "triggers { on_dimension_enter = \"minecraft:the_nether\" }\n"
                + "objective { type = catch_pokemon, target = 1 }\n");
        // The quest is repeatable with a target of 2, so two new biomes complete it, and a claim
        // starts a new round that counts biomes afresh.
        Files.writeString(config("quests/gx_roam.conf"), "id = gx_roam\ntype = hidden\nrepeatable = true\n"
                + "triggers { on_dimension_enter = \"minecraft:the_end\" }\n"
                + "objective { type = visit_biome, target = 2 }\n");
        // The reload puts the files just written into the registry before any test gives them.
        run("/quests admin reload");
    }

    /** A daily quest of the given objective type with target 20 and the given filters. */
    private static void quest(String id, String type, String filters) throws IOException {
        // A target of 20 keeps each quest open for the whole test, so progress reads as a plain
        // count and never as a completed flag.
        Files.writeString(config("quests/" + id + ".conf"), "id = " + id + "\ntype = daily\n"
                + "objective { type = " + type + ", target = 20, filters { " + filters + " } }\n");
    }

    private static PlayerQuestData data(String name) {
        return mod().playerData().get(player(name));
    }

    /** Joins the player and gives each quest by the admin command; progress is then read from findActive. */
    private static void given(String name, String... quests) {
        run("join " + name + " 1");
        // Giving places each quest on the player's active lists, so findActive can find it even
        // when the random board did not roll it.
        for (String q : quests) run("/quests admin give " + name + " " + q);
    }

    private static int progress(String name, String quest) {
        // The result of findActive is read without a null check, so the quest must be active.
        return data(name).findActive(quest).mainProgress;
    }

    @Test
    void catchAdvancesCatchShinyAndLegendaryQuests() {
        given("Cato", "catch_5_grass", "daily_catch_shiny", "elite_weekly_legendary");
        run("catch Cato bulbasaur types=grass,poison", "Cato /quests");
        // The open board tile must show the new count for catch_5_grass, so the check covers the
        // stored data and the screen.
        assertTrue(run("screen Cato").stream().anyMatch(l -> l.contains("Green Gatherer") && l.contains("Progress: 1/5")),
                "board tile shows the catch");
        // A catch that is not shiny leaves the shiny quest at zero.
        assertEquals(0, progress("Cato", "daily_catch_shiny"));

        run("catch Cato mew types=psychic shiny legendary");
        assertEquals(1, progress("Cato", "daily_catch_shiny"));
        assertEquals(1, progress("Cato", "elite_weekly_legendary"));
        // The count stays at 1 from the bulbasaur, because mew carries no grass type.
        assertEquals(1, progress("Cato", "catch_5_grass"), "a psychic type is no grass catch");
    }

    @Test
    void catchFiltersSpeciesTypeBallLevelAndBiome() {
        given("Fil", "gx_species", "gx_type", "gx_ball", "gx_level", "gx_biome");
        // Plains, poke ball, level 5: only the species filter passes.
        run("catch Fil pikachu types=electric level=5");
        // Desert, ultra ball, level 30, fire: every filter but the species passes.
        run("goto Fil desert", "catch Fil charmander types=fire level=30 ball=ultra_ball");
        // Each filter is met by exactly one of the two catches, so every quest must read 1. A 2
        // would mean a filter let the wrong catch through, and a 0 would mean it rejected the
        // right one.
        for (String q : new String[] {"gx_species", "gx_type", "gx_ball", "gx_level", "gx_biome"}) {
            assertEquals(1, progress("Fil", q), q);
        }
    }

    @Test
    void wildWinCountsTwiceNpcWinOnceAndPvpNever() {
        given("Bea", "battle_3_npcs", "daily_defeat_wild");
        // The wild win advances both quests and the npc win advances only battle_3_npcs, which
        // gives 2 and 1. The pvp win adds to neither.
        run("join Rival", "battle Bea wild", "battle Bea npc", "battle Bea pvp");
        assertEquals(2, progress("Bea", "battle_3_npcs"));
        assertEquals(1, progress("Bea", "daily_defeat_wild"));
    }

    @Test
    void levelUpGainLevelsEvolutionAndCandy() {
        given("Tra", "level_5_pokemon", "gx_gain", "gx_gain_eevee", "weekly_evolve_3", "daily_use_candy",
                "gx_exp_candy");
        // Levelling eevee from 5 to 9 is one level-up event worth 9 - 5 = 4 gained levels. The
        // evolve, the plain candy and the exp candy follow it.
        run("levelup Tra eevee 5 9", "evolve Tra vaporeon types=water", "candy Tra", "candy Tra exp_candy_s");
        // level_5_pokemon counts 1 for the single event, while the two gain quests below count
        // levels.
        assertEquals(1, progress("Tra", "level_5_pokemon"));
        assertEquals(4, progress("Tra", "gx_gain"), "levels 5 to 9 gain four");
        assertEquals(4, progress("Tra", "gx_gain_eevee"), "the gain is the eevee's");
        assertEquals(1, progress("Tra", "weekly_evolve_3"));
        // Both candies count for the generic candy quest, which gives 2.
        assertEquals(2, progress("Tra", "daily_use_candy"));
        assertEquals(1, progress("Tra", "gx_exp_candy"), "only the exp candy is one");
    }

    @Test
    void ballThrowCounts() {
        given("Tom", "use_5_pokeballs");
        run("throw Tom ultra_ball");
        assertEquals(1, progress("Tom", "use_5_pokeballs"));
    }

    @Test
    void newBiomesAndDimensionsCountOnceEach() {
        given("Exa", "gx_biomes", "gx_dims");
        // Plains is visited three times, and nether_wastes lies in a new dimension. The ticks(20)
        // after each goto let the move be polled before the next one.
        for (String place : new String[] {"plains", "desert", "plains", "nether_wastes minecraft:the_nether",
                "plains"}) {
            run("goto Exa " + place);
            ticks(20);
        }
        // Repeat visits to plains add nothing. That leaves three distinct biomes, and two
        // dimensions: the starting overworld and the nether.
        assertEquals(3, progress("Exa", "gx_biomes"), "plains, desert, nether wastes");
        assertEquals(2, progress("Exa", "gx_dims"), "overworld, nether");
    }

    @Test
    void hatchCounts() {
        given("Hal", "daily_hatch_egg");
        run("hatch Hal togepi types=fairy");
        // One hatch reaches this quest's target, so the test checks its completed flag rather than
        // a count.
        assertTrue(data("Hal").findActive("daily_hatch_egg").mainCompleted);
    }

    @Test
    void pokeHuntAndRaidCompletionsCount() {
        given("Ria", "gx_hunt", "gx_raid");
        // A raid counts whether or not a boss is named, which gives 2. The hunt gives 1.
        run("pokehunt Ria", "raid Ria boss1", "raid Ria");
        assertEquals(1, progress("Ria", "gx_hunt"));
        assertEquals(2, progress("Ria", "gx_raid"));
    }

    @Test
    void hiddenQuestsDiscoveredBySpeciesCatchAndDimension() {
        // A pikachu catch does not trigger hidden_mewtwo, but a mew catch does. The quest then
        // completes on a mewtwo catch.
        run("join Hid 1", "catch Hid pikachu");
        assertFalse(data("Hid").hasActive("hidden_mewtwo"), "no trigger yet");

        run("catch Hid mew");
        assertTrue(data("Hid").hasActive("hidden_mewtwo"));
        run("catch Hid mewtwo");
        assertTrue(data("Hid").findActive("hidden_mewtwo").mainCompleted);

        // Entering the nether fires the on_dimension_enter trigger of gx_nether, and the discovery
        // is recorded in discoveredHiddenQuests.
        run("goto Hid nether_wastes minecraft:the_nether");
        ticks(20);
        assertTrue(data("Hid").discoveredHiddenQuests.contains("gx_nether"));
    }

    @Test
    void repeatableHiddenQuestCountsItsBiomesAgainAfterItsClaim() {
        // Entering the end discovers gx_roam, and plains and desert afterwards meet its target of
        // 2.
        run("join Rov 1", "goto Rov the_end minecraft:the_end");
        ticks(20);
        for (String biome : new String[] {"plains", "desert"}) {
            run("goto Rov " + biome);
            ticks(20);
        }
        assertTrue(data("Rov").findActive("gx_roam").mainCompleted);
        // The detail screen is opened directly on the completed quest, so slot 28 is its claim
        // button.
        new QuestDetailGui(player("Rov"), data("Rov").findActive("gx_roam")).open();
        run("click Rov 28", "goto Rov plains");
        ticks(20);
        // Plains already counted in the first round. Progress 1 therefore shows that the claim
        // restarted the quest and cleared its visited biomes.
        assertEquals(1, progress("Rov", "gx_roam"), "plains counts on the new round");
    }
}
