/*
 * Sets up two quests, one paying every reward type and one whose first reward is a failing
 * command, and routes the crate-key grant to a chat line, all after the shared server has booted.
 * A reload before each test makes it start from those files. Each test joins a player and
 * completes a quest through console lines, then checks the Impactor balances, the player's data,
 * the printed inventory and chat, and the audit log.
 */
package com.quaderia.cobblemonquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.reward.Reward;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.impactdev.impactor.api.Impactor;
import net.impactdev.impactor.api.economy.EconomyService;
import net.kyori.adventure.key.Key;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 39: each reward type paid on a claim, the full-inventory settings, failed commands, pending rewards on join. */
class RewardsTest extends ServerTest {

    /**
     * JUnit runs ServerTest.boot first, so the config folder and config.conf already exist here;
     * the files written here only take effect once the reload before each test reads them.
     */
    @BeforeAll
    static void rewardQuests() throws IOException {
        // One reward of each of the five types, so a single claim exercises every payout path.
        quest("reward_mix", """
                { type = pokedollars, amount = 100 }
                { type = stars, amount = 7 }
                { type = item, item = "minecraft:diamond", count = 3 }
                { type = crate_key, key = "vote", count = 2 }
                { type = command, command = "say {player} got a command reward" }""");
        // The failing command comes first, so the tests can check that the stars and diamonds
        // after it are still paid.
        quest("reward_bad", """
                { type = command, command = "nosuchcommand {player}" }
                { type = stars, amount = 5 }
                { type = item, item = "minecraft:diamond", count = 2 }""");
        String cfg = Files.readString(config("config.conf"));
        // The chat line is what the test sees of the key grant; if the old template text is not
        // found, replace changes nothing and the key check in the detail-screen test fails.
        Files.writeString(config("config.conf"), cfg.replace("padmin givekey {player} {amount} {key}",
                "say {player} got {amount} {key} keys"));
    }

    private static void quest(String id, String rewards) throws IOException {
        // Each quest is a daily with a catch target of 1, so a single catch completes it; the
        // rewards text goes inside the brackets exactly as given.
        Files.writeString(config("quests/" + id + ".conf"), "id = \"" + id + "\"\ntype = daily\n"
                + "display { name = \"" + id + "\", icon = \"minecraft:paper\" }\n"
                + "objective { type = catch_pokemon, target = 1 }\nrewards = [\n" + rewards + "\n]\n");
    }

    /** Each test starts from the config file, since some set a field directly. */
    @BeforeEach
    void reload() {
        // Some tests change config fields in memory, and this reload undoes those changes between
        // tests.
        run("/quests admin reload");
    }

    @Test
    void claimOnDetailScreenPaysEveryRewardType() {
        // Giving the quest and then one catch meets its target of 1, which leaves it ready to
        // claim when the board opens.
        run("join Rita 1", "/quests admin give Rita reward_mix", "catch Rita pikachu", "Rita /quests");
        // The given quest is the 8th daily: the first tile of the board's second daily row.
        String out = text("click Rita 19", "click Rita 28", "inv Rita");
        UUID id = player("Rita").method_5667();

        assertEquals(new BigDecimal("100"), balance("dollars", id));
        // Stars are paid through the deposit command into the Impactor "stars" currency and are
        // also added to the player's own data.
        assertEquals(new BigDecimal("7"), balance("stars", id), "stars through the deposit command");
        assertEquals(new BigDecimal("7"), mod().playerData().get(player("Rita")).starsBalance, "and mirrored");
        assertTrue(out.contains("[inv Rita] 0 minecraft:diamond x3"), out);
        // The replaced template fills {amount}=2 and {key}=vote, which gives "Rita got 2 vote
        // keys".
        assertTrue(out.contains("[chat Rita] [Server] Rita got 2 vote keys"), out);
        assertTrue(out.contains("[chat Rita] [Server] Rita got a command reward"), out);
        assertTrue(out.contains("[chat Rita] ★ +7 Stars") && out.contains("+100 PokeDollars"), out);
    }

    /**
     * 2240 stone fill 35 slots of 64 and the 63 diamonds fill one more, leaving room for a single
     * diamond: of the two rewarded, one tops the stack up to 64 and one overflows.
     */
    @Test
    void fullInventoryDropsSendsToEnderChestOrRefuses() {
        // Full but for one diamond: of the two, one fits and only the other drops.
        run("join Fay 1", "/give Fay minecraft:diamond 63", "/give Fay minecraft:stone 2240");

        // Set directly on the loaded config, which is why each test reloads first.
        mod().config().rewards.onInventoryFull = "drop";
        String dropped = text("/quests admin complete Fay reward_bad", "inv Fay");
        assertTrue(dropped.contains("[drop Fay] minecraft:diamond x1") && dropped.contains("diamond x64"), dropped);

        mod().config().rewards.onInventoryFull = "enderchest";
        // The inventory now holds 64 diamonds and has no room, so both rewarded diamonds go into
        // ender chest slot 0.
        run("/quests admin complete Fay reward_bad");
        assertTrue(text("inv Fay").contains("[ender Fay] 0 minecraft:diamond x2"));

        mod().config().rewards.onInventoryFull = "refuse";
        String out = text("/quests admin complete Fay reward_bad", "inv Fay");
        // Under refuse there is no drop line and no diamond stack in a second ender chest slot.
        assertFalse(out.contains("[drop Fay]") || out.contains("[ender Fay] 1 "), out);
    }

    @Test
    void starsFollowTheirTemplateAndFailedCommandsAreReported() throws IOException {
        // This template fails to run, so no stars reach the economy.
        mod().config().rewards.starsDepositCommand = "nosuchcommand {amount} {player}";
        String out = text("join Gus 1", "/quests admin complete Gus reward_bad", "inv Gus");
        PlayerQuestData data = mod().playerData().get(player("Gus"));

        // The failed command does not stop the rewards after it from being paid.
        assertTrue(out.contains("[inv Gus] 0 minecraft:diamond x2"), "later rewards still paid: " + out);
        assertEquals(BigDecimal.ZERO, data.starsBalance, "a failed deposit command leaves the mirror alone");
        List<String> audit = Files.readAllLines(dir.resolve("logs/cobblemonquests-audit.log"));
        // The command reward is logged as written, with {player} still in it, and the line ends
        // success=false.
        assertTrue(audit.stream().anyMatch(l -> l.contains("REWARD_GRANT actor=Gus target=admin:complete:reward_bad")
                && l.contains("run: nosuchcommand {player}") && l.endsWith("success=false")), audit.toString());

        // A blank template keeps stars in the player's data alone.
        mod().config().rewards.starsDepositCommand = "";
        run("/quests admin complete Gus reward_bad");
        // The same data object is read again, so the 5 stars from this claim show up here, while
        // the economy's stars account stays at zero.
        assertEquals(new BigDecimal("5"), data.starsBalance);
        assertEquals(BigDecimal.ZERO, balance("stars", player("Gus").method_5667()));
    }

    @Test
    void pendingRewardsArePaidOnNextJoin() {
        run("join Pia 1");
        UUID id = player("Pia").method_5667();
        // The player is logged out, so the rewards below are queued for an offline player's data
        // loaded by UUID.
        run("leave Pia");
        PlayerQuestData data = mod().playerData().getOrLoad(id);
        data.pendingRewards.add(Reward.pokedollars(new BigDecimal("40")));
        data.pendingRewards.add(Reward.item("minecraft:emerald", 2));

        // On the rejoin the queue is announced, paid and then emptied.
        String out = text("join Pia 1", "inv Pia");
        assertTrue(out.contains("[chat Pia] ★ You have rewards waiting! ★"), out);
        assertTrue(out.contains("[inv Pia] 0 minecraft:emerald x2"), out);
        assertEquals(new BigDecimal("40"), balance("dollars", id));
        assertTrue(data.pendingRewards.isEmpty());
    }

    private static BigDecimal balance(String currency, UUID id) {
        EconomyService eco = Impactor.instance().services().provide(EconomyService.class);
        // The currency is looked up as impactor:<currency>, and join blocks until the account
        // future is done, so the balance is read synchronously.
        return eco.account(eco.currencies().currency(Key.key("impactor", currency)), id).join().balance();
    }
}
