// Stand-in for the game play behind Cobblemon's and its partner mods' events: the console's game-event lines
// (catch, battle, levelup, evolve, candy, throw, hatch, pokehunt, raid) post the events the game would.
package net.minecraft.server;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.api.events.pokemon.ExperienceCandyUseEvent;
import com.cobblemon.mod.common.api.events.pokemon.HatchEggEvent;
import com.cobblemon.mod.common.api.events.pokemon.LevelUpEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.evolution.EvolutionCompleteEvent;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.actor.NPCBattleActor;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.item.CandyItem;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemonraids.events.RaidCompletedEvent;
import com.cobblemonraids.events.RaidEvents;
import com.pokehunts.events.PokeHuntCompletedEvent;
import com.pokehunts.events.PokeHuntEvents;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class GameEventLines {
    private static final String CATCH_USAGE =
            "catch <name> <species> [types=a,b] [level=N] [shiny] [legendary] [ball=id]";
    private static final String BATTLE_USAGE = "battle <name> wild|npc|pvp";
    private static final String LEVELUP_USAGE = "levelup <name> <species> <from> <to> [types=a,b] [shiny] [legendary]";
    private static final String EVOLVE_USAGE = "evolve <name> <species> [types=a,b] [level=N] [shiny] [legendary]";
    private static final String CANDY_USAGE = "candy <name> [item]";
    private static final String THROW_USAGE = "throw <name> [ball]";
    private static final String HATCH_USAGE = "hatch <name> <species> [types=a,b] [level=N] [shiny] [legendary]";
    private static final String POKEHUNT_USAGE = "pokehunt <name> [id]";
    private static final String RAID_USAGE = "raid <name> [id]";

    /** Ids given without a namespace are Cobblemon's. */
    private static final String ITEM_NAMESPACE = "cobblemon";
    private static final String DEFAULT_BALL = "cobblemon:poke_ball";
    private static final String DEFAULT_CANDY = "cobblemon:rare_candy";
    /** The level of a Pokémon whose line does not give one; an egg hatches at this level too. */
    private static final int DEFAULT_LEVEL = 1;

    private GameEventLines() {
    }

    /**
     * Handles one game-event line split into words; false when words[0] names no game event. A bad line or an
     * unknown player is printed as "[error] ..." and still counts as handled.
     */
    public static boolean handle(MinecraftServer server, String[] words) {
        if (words.length == 0) return false;
        Runnable post;
        try {
            post = switch (words[0]) {
                case "catch" -> capture(server, words);
                case "battle" -> battle(server, words);
                case "levelup" -> levelUp(server, words);
                case "evolve" -> evolve(server, words);
                case "candy" -> candy(server, words);
                case "throw" -> throwBall(server, words);
                case "hatch" -> hatch(server, words);
                case "pokehunt" -> pokeHunt(server, words);
                case "raid" -> raid(server, words);
                default -> null;
            };
        } catch (BadLineException e) {
            MinecraftServer.print("[error] " + e.getMessage());
            return true;
        }
        if (post == null) return false;
        post.run();
        return true;
    }

    /** The ball hits the Pokémon, then the Pokémon is caught: THROWN_POKEBALL_HIT, then POKEMON_CAPTURED. */
    private static Runnable capture(MinecraftServer server, String[] words) {
        if (words.length < 3) throw new BadLineException("Usage: " + CATCH_USAGE);
        class_3222 player = player(server, words[1]);
        Options options = Options.parse(words, 3, CATCH_USAGE, true, true);
        Pokemon pokemon = options.pokemon(words[2], options.level, player);
        EmptyPokeBallEntity ball = new EmptyPokeBallEntity(new PokeBall(options.ball), player);
        return () -> {
            CobblemonEvents.THROWN_POKEBALL_HIT.post(new ThrownPokeballHitEvent(ball));
            CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(pokemon, player, ball));
        };
    }

    /** The player's side beats a wild Pokémon, an NPC trainer or another online player. */
    private static Runnable battle(MinecraftServer server, String[] words) {
        if (words.length != 3) throw new BadLineException("Usage: " + BATTLE_USAGE);
        class_3222 player = player(server, words[1]);
        BattleActor opponent = switch (words[2]) {
            case "wild" -> new PokemonBattleActor(UUID.randomUUID());
            case "npc" -> new NPCBattleActor(UUID.randomUUID());
            case "pvp" -> new PlayerBattleActor(otherPlayer(server, player));
            default -> throw new BadLineException("Usage: " + BATTLE_USAGE);
        };
        BattleActor winner = new PlayerBattleActor(player);
        PokemonBattle battle = new PokemonBattle(List.of(winner), List.of(opponent));
        return () -> CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(battle, List.of(winner)));
    }

    /** One of the player's Pokémon goes from one level to a higher one. */
    private static Runnable levelUp(MinecraftServer server, String[] words) {
        if (words.length < 5) throw new BadLineException("Usage: " + LEVELUP_USAGE);
        class_3222 player = player(server, words[1]);
        int from = level(words[3], LEVELUP_USAGE);
        int to = level(words[4], LEVELUP_USAGE);
        if (to <= from) throw new BadLineException("The new level must be above the old one: " + from + " -> " + to);
        Options options = Options.parse(words, 5, LEVELUP_USAGE, false, false);
        Pokemon pokemon = options.pokemon(words[2], to, player);
        return () -> CobblemonEvents.LEVEL_UP_EVENT.post(new LevelUpEvent(pokemon, from, to));
    }

    /** One of the player's Pokémon evolves into the given species. */
    private static Runnable evolve(MinecraftServer server, String[] words) {
        if (words.length < 3) throw new BadLineException("Usage: " + EVOLVE_USAGE);
        class_3222 player = player(server, words[1]);
        Options options = Options.parse(words, 3, EVOLVE_USAGE, true, false);
        Pokemon pokemon = options.pokemon(words[2], options.level, player);
        return () -> CobblemonEvents.EVOLUTION_COMPLETE.post(new EvolutionCompleteEvent(pokemon));
    }

    /** The player feeds a candy (by default a rare candy) to one of their Pokémon. */
    private static Runnable candy(MinecraftServer server, String[] words) {
        if (words.length < 2 || words.length > 3) throw new BadLineException("Usage: " + CANDY_USAGE);
        class_3222 player = player(server, words[1]);
        class_2960 id = id(words.length > 2 ? words[2] : DEFAULT_CANDY, "item");
        if (!(class_7923.field_41178.method_10223(id) instanceof CandyItem item)) throw new BadLineException("Not a candy: " + id);
        return () -> CobblemonEvents.EXPERIENCE_CANDY_USE_POST.post(new ExperienceCandyUseEvent.Post(player, item));
    }

    /** The player throws a ball (by default a poke ball) that hits a Pokémon. */
    private static Runnable throwBall(MinecraftServer server, String[] words) {
        if (words.length < 2 || words.length > 3) throw new BadLineException("Usage: " + THROW_USAGE);
        class_3222 player = player(server, words[1]);
        PokeBall kind = new PokeBall(id(words.length > 2 ? words[2] : DEFAULT_BALL, "ball"));
        EmptyPokeBallEntity ball = new EmptyPokeBallEntity(kind, player);
        return () -> CobblemonEvents.THROWN_POKEBALL_HIT.post(new ThrownPokeballHitEvent(ball));
    }

    /** An egg of the player's hatches into a Pokémon of the given species. */
    private static Runnable hatch(MinecraftServer server, String[] words) {
        if (words.length < 3) throw new BadLineException("Usage: " + HATCH_USAGE);
        class_3222 player = player(server, words[1]);
        Options options = Options.parse(words, 3, HATCH_USAGE, true, false);
        Pokemon pokemon = options.pokemon(words[2], options.level, player);
        return () -> CobblemonEvents.HATCH_EGG_POST.post(new HatchEggEvent.Post(player, pokemon));
    }

    /** The player completes a hunt of the PokeHunts mod. */
    private static Runnable pokeHunt(MinecraftServer server, String[] words) {
        if (words.length < 2 || words.length > 3) throw new BadLineException("Usage: " + POKEHUNT_USAGE);
        class_3222 player = player(server, words[1]);
        String huntId = words.length > 2 ? words[2] : null;
        return () -> PokeHuntEvents.fireHuntCompleted(new PokeHuntCompletedEvent(player, huntId));
    }

    /** The player completes a raid of the Raids mod. */
    private static Runnable raid(MinecraftServer server, String[] words) {
        if (words.length < 2 || words.length > 3) throw new BadLineException("Usage: " + RAID_USAGE);
        class_3222 player = player(server, words[1]);
        String raidId = words.length > 2 ? words[2] : null;
        return () -> RaidEvents.fireRaidCompleted(new RaidCompletedEvent(player, raidId));
    }

    private static class_3222 player(MinecraftServer server, String name) {
        class_3222 player = server.method_3760().getPlayer(name);
        if (player == null) throw new BadLineException("No player named " + name + " is online");
        return player;
    }

    /** The first online player other than {@code player}, to fight a PvP battle. */
    private static class_3222 otherPlayer(MinecraftServer server, class_3222 player) {
        for (class_3222 other : server.method_3760().method_14571()) {
            if (other != player) return other;
        }
        throw new BadLineException("A pvp battle needs another player online");
    }

    /** An item id; one without a namespace is Cobblemon's (ultra_ball is cobblemon:ultra_ball). */
    private static class_2960 id(String text, String what) {
        String full = text.indexOf(':') >= 0 ? text : ITEM_NAMESPACE + ":" + text;
        class_2960 id = class_2960.method_12829(full);
        if (id == null) throw new BadLineException("Invalid " + what + " id: " + text);
        return id;
    }

    private static int level(String text, String usage) {
        int level;
        try {
            level = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new BadLineException("The level must be a number, not " + text + ". Usage: " + usage);
        }
        if (level < 1) throw new BadLineException("The level must be 1 or more, not " + level);
        return level;
    }

    /** The optional words after a line's fixed ones: types=a,b, level=N, shiny, legendary and ball=id. */
    private static final class Options {
        private ElementalType primaryType;
        private ElementalType secondaryType;
        private int level = DEFAULT_LEVEL;
        private boolean shiny;
        private boolean legendary;
        private class_2960 ball;

        static Options parse(String[] words, int start, String usage, boolean allowLevel, boolean allowBall) {
            Options options = new Options();
            options.ball = id(DEFAULT_BALL, "ball");
            for (int i = start; i < words.length; i++) {
                String word = words[i];
                if (word.equals("shiny")) {
                    options.shiny = true;
                } else if (word.equals("legendary")) {
                    options.legendary = true;
                } else if (word.startsWith("types=")) {
                    options.types(word.substring("types=".length()), usage);
                } else if (allowLevel && word.startsWith("level=")) {
                    options.level = level(word.substring("level=".length()), usage);
                } else if (allowBall && word.startsWith("ball=")) {
                    options.ball = id(word.substring("ball=".length()), "ball");
                } else {
                    throw new BadLineException("Unexpected " + word + ". Usage: " + usage);
                }
            }
            return options;
        }

        private void types(String list, String usage) {
            String[] names = list.split(",", -1);
            if (names.length > 2) throw new BadLineException("A species has one or two types, not " + list);
            for (String name : names) {
                if (name.isBlank()) throw new BadLineException("Empty type in types=" + list + ". Usage: " + usage);
            }
            primaryType = new ElementalType(names[0]);
            secondaryType = names.length > 1 ? new ElementalType(names[1]) : null;
        }

        /** A Pokémon of the named species, as given, at {@code level}, owned by {@code owner}. */
        Pokemon pokemon(String speciesName, int level, class_3222 owner) {
            Species species = new Species(speciesName, primaryType, secondaryType, legendary);
            return new Pokemon(species, level, shiny, owner);
        }
    }

    /** A game-event line that cannot be played: wrong words or a player who is not online. */
    private static final class BadLineException extends RuntimeException {
        BadLineException(String message) {
            super(message);
        }
    }
}
