/*
 * Holds the default settings for the quest screens as nested classes of public, mutable fields,
 * with one class per menu plus shared button and text-format types. Building a GuiConfig creates
 * one instance of each menu class. Each menu builds its buttons with the ButtonConfig constructor
 * and then withSlot. Some buttons are hidden afterwards by instance initializer blocks. Text
 * values are MiniMessage templates whose brace placeholders are left as literal text here, and
 * nothing in this class checks that slots fit within the row count or avoid overlapping.
 */
package com.quaderia.cobblemonquests.config.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Configurable GUI menus for the player-facing quest UI.
 *
 * <p>Two halves:
 * <ol>
 *   <li><b>Layout per menu</b> — title, row count, background, filler item, per-slot button config</li>
 *   <li><b>Quest rendering</b> — what a quest looks like in the grid (name, lore,
 *       progress format, etc.)</li>
 * </ol>
 *
 * <p>Text fields use MiniMessage formatting and placeholders in braces.
 * Daily/weekly grid slots are set in {@link MainMenu#dailySlots} and {@link MainMenu#weeklySlots}.
 */
public final class GuiConfig {

    // ── Shared button DTO ──────────────────────────────────────────────────
    // Every special button in every menu uses this: visibility, where it sits,
    // and what it looks like.
    public static final class ButtonConfig {
        /** Slot within the inventory grid (0-indexed). */
        public int slot = -1;
        /** Item id (minecraft: namespaced) — e.g. minecraft:paper. */
        public String item;
        /** MiniMessage title. */
        public String name;
        /** MiniMessage lore lines. */
        public List<String> lore;
        /** Whether to add the enchantment glow effect. */
        public boolean glow;
        /** Whether the button is rendered at all. */
        public boolean visible = true;
        /**
         * Delegates to the four-argument constructor with a barrier item, a red "Button" name,
         * empty lore and no glow. The slot field initializer still applies, so slot stays -1 and
         * visible stays true until a caller changes them.
         */
        public ButtonConfig() { this("minecraft:barrier", "<red>Button</red>", new ArrayList<>(), false); }
        /**
         * Lore is copied into a new ArrayList, so the immutable List.of(...) lists passed by the
         * menus become editable and the caller's list is not shared. A null lore throws
         * NullPointerException from the ArrayList copy constructor.
         */
        public ButtonConfig(String item, String name, List<String> lore, boolean glow) {
            this.item = item; this.name = name; this.lore = new ArrayList<>(lore); this.glow = glow;
        }
        /**
         * Sets the slot on this same object and returns it, so a field initializer can build and
         * place a button in one expression: new ButtonConfig(...).withSlot(8) yields a single
         * button at slot 8. Any int is accepted, with no range check against the menu's rows.
         */
        public ButtonConfig withSlot(int s) { this.slot = s; return this; }
    }

    /** A user-defined extra button with a command. */
    public static final class CustomButton {
        /**
         * Unlike ButtonConfig, this class has no constructor arguments and no visible flag, and
         * every default comes from a field initializer. Because slot defaults to 0, the first grid
         * cell, two custom buttons left unedited would carry the same slot.
         */
        public int slot = 0;
        public String item = "minecraft:paper";
        public String name = "<white>Custom</white>";
        public List<String> lore = new ArrayList<>();
        public boolean glow = false;
        public String command = "";
    }

    // ── Sub-menu configs ───────────────────────────────────────────────────
    public final MainMenu mainMenu = new MainMenu();
    /**
     * Each sub-menu field is final, so its object is created once per GuiConfig and can be changed
     * only through its own public fields.
     */
    public final DetailMenu detailMenu = new DetailMenu();
    public final MilestoneMenu milestoneMenu = new MilestoneMenu();
    public final LeaderboardMenu leaderboardMenu = new LeaderboardMenu();
    public final StatsMenu statsMenu = new StatsMenu();
    public final RepeatableMenu repeatableMenu = new RepeatableMenu();

    // ── Main menu (browse quests) ──────────────────────────────────────────
    public static final class MainMenu {
        public String title = "<gradient:#56ccf2:#2f80ed>Quests</gradient>";
        /**
         * Slots assume nine columns per row, as the milestone menu's own note shows, so six rows
         * give cells 0 to 53. The default close button at 53 is the last cell, and the weekly grid
         * reaches 43, so lowering rows pushes those slots out of range.
         */
        public int rows = 6;
        public int bgColor = 15;
        public String fillerItem = "";

        // Special buttons
        // Claim-all defaults to off.
        public ButtonConfig claimAll = new ButtonConfig("minecraft:gold_block",
            "<gradient:#ffd700:#ff8c00><b>Claim All ({ready})</b></gradient>",
            List.of(" ", "<gray>  Claim all ready rewards</gray>", " "), true).withSlot(8);
        { claimAll.visible = false; }
        /**
         * The claimAll initializer block above runs in textual order, after claimAll is assigned,
         * which is why it sits below that field. Moved above it, the block would find claimAll
         * still null and throw NullPointerException. Slot 0 puts the leaderboard button in the
         * top-left cell.
         */
        public ButtonConfig leaderboard = new ButtonConfig("minecraft:netherite_sword",
            "<gradient:#ffd700:#ff8c00><b>Leaderboard</b></gradient>",
            List.of(" ", "<gray>  View top players</gray>", " ",
                    "<dark_gray>  Click to view rankings</dark_gray>"), true).withSlot(0);
        /**
         * Slot 4 is the middle of the top row (columns 0 to 8), between the leaderboard at 0 and
         * the hidden community goal and claim-all buttons at 7 and 8.
         */
        public ButtonConfig clock = new ButtonConfig("minecraft:clock",
            "<gradient:#ffd97a:#ff9966><b>Reset Timers</b></gradient>",
            List.of(" ",
                    "<gray>  Daily:  <yellow>{daily_timer}</yellow></gray>",
                    "<gray>  Weekly: <yellow>{weekly_timer}</yellow></gray>",
                    " "), false).withSlot(4);
        /**
         * Slot 45 is 5 × 9, the first cell of the bottom row. The repeatable button sits beside it
         * at 46.
         */
        public ButtonConfig streak = new ButtonConfig("minecraft:blaze_powder",
            "<gradient:#ff7b00:#ffd000><b>Streak</b></gradient>",
            List.of(" ",
                    "<gray>  Daily Streak: <gold>{streak} day(s)</gold></gray>",
                    "<gray>  Completed today: <yellow>{completed_today}</yellow></gray>",
                    "<gray>  Completed this week: <yellow>{completed_week}</yellow></gray>",
                    " "), true).withSlot(45);
        /**
         * Slot 49 is 45 + 4, the centre of the bottom row.
         */
        public ButtonConfig milestones = new ButtonConfig("minecraft:diamond",
            "<gradient:#56ccf2:#2f80ed><b>Milestones</b></gradient>",
            List.of(" ",
                    "<gray>  Total completed: <yellow>{total_completed}</yellow></gray>",
                    "<gray>  Milestones hit: <yellow>{milestones_hit}</yellow></gray>",
                    " ",
                    "<dark_gray>  Click to view milestones</dark_gray>"), true).withSlot(49);
        /**
         * Slot 53 is the last cell of a six-row grid, so it is the first default button to fall
         * outside the grid if rows is lowered.
         */
        public ButtonConfig close = new ButtonConfig("minecraft:barrier", "<red>Close</red>", List.of(), false).withSlot(53);

        // Community Goal banner, hidden by default.
        public ButtonConfig communityGoal = new ButtonConfig("minecraft:beacon",
            "<gradient:#a8e063:#56ab2f><b>Community Goal</b></gradient>",
            List.of(" ",
                    "<gray>  {goal_name}</gray>",
                    "<gray>  Progress: <yellow>{progress}/{target}</yellow></gray>",
                    " "), true).withSlot(7);
        { communityGoal.visible = false; }

        // Repeatable Quests button — opens the repeatable-quest menu.
        public ButtonConfig repeatable = new ButtonConfig("minecraft:compass",
            "<gradient:#56ccf2:#a8e063><b>Repeatable Quests</b></gradient>",
            List.of(" ",
                    "<gray>  Available: <yellow>{available}</yellow></gray>",
                    "<gray>  Lifetime runs: <yellow>{lifetime_runs}</yellow></gray>",
                    " ",
                    "<dark_gray>  Click to open</dark_gray>"), true).withSlot(46);

        // Quest tile appearance — both filled and unfilled get custom items.
        public String questIncompleteItem = "minecraft:gray_dye";
        public String questCompleteItem = "minecraft:lime_dye";
        /**
         * Independent of the progressBar settings object further down, which only describes the
         * bar's look.
         */
        public boolean showProgressBar = true;
        /**
         * A free-form string rather than an enum, so this class accepts any value here.
         */
        public String questSortOrder = "none";

        // Quest grid slots for daily and weekly quests.
        public int[] dailySlots = {10,11,12,13,14,15,16, 19,20,21,22,23,24,25};
        /**
         * Daily cells are columns 1 to 7 of rows 1 and 2, and weekly cells are the same columns of
         * rows 3 and 4, which gives 14 cells each. Columns 0 and 8 stay free as a border. None of
         * these cells collide with the default buttons at 0, 4, 7, 8, 45, 46, 49 and 53.
         */
        public int[] weeklySlots = {28,29,30,31,32,33,34, 37,38,39,40,41,42,43};

        // Quest text rendering — admin can override each line
        public final QuestText questText = new QuestText();
        // Progress bar customisation
        public final ProgressBarConfig progressBar = new ProgressBarConfig();
        // Reward line customisation
        public final RewardFormats rewardFormats = new RewardFormats();

        // User-defined buttons
        public final List<CustomButton> customButtons = new ArrayList<>();
    }

    /**
     * The type and status prefixes all end with a space, so when they are substituted back to back
     * into nameFormat the quest name stays separated from them.
     */
    public static final class QuestText {
        public String nameFormat = "{status}{type}{name}";
        public String typeElite = "<gold>[Elite] </gold>";
        public String typeWeekly = "<aqua>[Weekly] </aqua>";
        public String typeHidden = "<dark_purple>[Hidden] </dark_purple>";
        // Separate prefix for repeatables.
        public String typeRepeatable = "<green>[Repeat] </green>";
        /**
         * The trailing space after the closing gradient tag keeps the readiness marker apart from
         * whatever follows it in nameFormat.
         */
        public String statusReady = "<gradient:#ffd700:#ff8c00>★ READY ★</gradient> ";
        public String statusDone = "<green>✔ </green>";

        /**
         * Uses the {progress} and {target} placeholders, which bonusProgress and the milestone
         * progressLine also use.
         */
        public String progress = "<gray>Progress: <yellow>{progress}</yellow><dark_gray>/</dark_gray><yellow>{target}</yellow></gray>";
        public String readyToClaim = "<gold>★ Ready to claim ★</gold>";
        public String claimed = "<green>✔ Claimed</green>";

        public String bonusHeader = "<aqua>Bonus:</aqua>";
        /**
         * Same layout as progress with a "Bonus" label, so the main and bonus lines are told apart
         * only by their text.
         */
        public String bonusProgress = "<gray>Bonus: <yellow>{progress}</yellow><dark_gray>/</dark_gray><yellow>{target}</yellow></gray>";
        public String bonusReady = "<aqua>★ Bonus ready ★</aqua>";
        public String bonusClaimed = "<green>✔ Bonus claimed</green>";

        public String rewardsHeader = "<gold>Rewards:</gold>";
        /**
         * Each reward is one line built from this template. The bonus variant below differs only
         * in colour.
         */
        public String rewardLine = "<gray>• {reward}</gray>";
        public String bonusRewardsHeader = "<aqua>Bonus rewards:</aqua>";
        public String bonusRewardLine = "<aqua>• {reward}</aqua>";

        /**
         * The dark_gray tag closes before {rarity}, so only the category and separator are forced
         * grey, and the rarity keeps whatever formatting it brings.
         */
        public String categoryFormat = "<dark_gray>{category} · </dark_gray>{rarity}";
        public String clickHint = "<dark_gray>Click for details</dark_gray>";
        // Right-click-to-reroll hint line.
        public String rerollHint = "<dark_gray>Right-click to reroll</dark_gray>";
        public boolean showRerollHint = false;   // off by default
        /**
         * Uses the {quest_id} placeholder, as RepeatableMenu.missingQuest does.
         */
        public String unknownQuest = "<red>Unknown: {quest_id}</red>";
    }

    public static final class ProgressBarConfig {
        public String filledChar = "█";
        public String emptyChar = "░";
        /**
         * A plain cell count with no lower or upper bound enforced here.
         */
        public int length = 10;
        /**
         * filledColor and emptyColor are bare opening tags with no closing tag in this class,
         * unlike bracketOpen and bracketClose, which each open and close their own tag.
         */
        public String filledColor = "<gradient:#a8e063:#56ab2f>";
        public String emptyColor = "<dark_gray>";
        public String bracketOpen = "<dark_gray>[</dark_gray>";
        public String bracketClose = "<dark_gray>]</dark_gray>";
    }

    /**
     * Each template names its own placeholders: {amount} for currencies, {count} with {item} or
     * {key} for goods, and {command} alone, so the command format uses the whole command text as
     * the line.
     */
    public static final class RewardFormats {
        public String pokedollars = "{amount} PokeDollars";
        public String stars = "{amount} Stars";
        public String item = "{count}x {item}";
        public String crateKey = "{count}x {key} key";
        public String command = "{command}";
    }

    // ── Detail menu (click quest) ──────────────────────────────────────────
    public static final class DetailMenu {
        public String title = "<gradient:#7be0ff:#a18cff>Quest Details</gradient>";
        public int rows = 6;
        public int bgColor = 15;
        public String fillerItem = "";

        // Layout
        public int questSlot = 13;   // where the quest item sits
        /**
         * With nine columns, slot 13 (questSlot) is the centre of row 1. Slots 28 and 29 are
         * columns 1 and 2 of row 3, and reroll at 31 leaves column 3 empty between the claim
         * buttons and reroll.
         */
        public int claimMainSlot = 28;
        public int claimBonusSlot = 29;
        public int rerollSlot = 31;

        // Items/text
        public String claimMainName = "<gradient:#ffd700:#ff8c00>★ Claim Main Reward</gradient>";
        /**
         * A single String rather than a lore list, so each claim and reroll button here carries at
         * most one lore line.
         */
        public String claimMainLore = "<gray>Click to receive your reward.</gray>";
        public String claimMainItem = "minecraft:gold_ingot";
        /**
         * The claimed state has its own name and item pair instead of a flag on the claim button,
         * so both states can be restyled separately.
         */
        public String mainClaimedName = "<green>✔ Main reward claimed</green>";
        public String mainClaimedItem = "minecraft:lime_stained_glass";

        public String claimBonusName = "<gradient:#56ccf2:#2f80ed>★ Claim Bonus</gradient>";
        public String claimBonusLore = "<gray>Click to receive bonus reward.</gray>";
        public String claimBonusItem = "minecraft:gold_ingot";
        public String bonusClaimedName = "<aqua>✔ Bonus claimed</aqua>";
        public String bonusClaimedItem = "minecraft:light_blue_stained_glass";

        public String rerollName = "<gradient:#a8e063:#56ab2f>Reroll This Quest</gradient>";
        public String rerollLore = "<gray>Replace this quest with a different one from the pool.</gray>";
        public String rerollItem = "minecraft:echo_shard";
        /**
         * {free_left} is specific to this line. The paid variant below uses {cost} and {currency}
         * instead.
         */
        public String rerollFreeCost = "<green>Cost: free ({free_left} left today)</green>";
        public String rerollBypassCost = "<gold>Cost: free (bypass)</gold>";
        public String rerollPaidCost = "<yellow>Cost: {cost} {currency}</yellow>";
        public String rerollConfirm = "<dark_gray>Click to confirm</dark_gray>";

        /**
         * Slot 49 is the bottom-row centre of the six-row grid, clear of the layout slots 13, 28,
         * 29 and 31.
         */
        public ButtonConfig back = new ButtonConfig("minecraft:arrow", "<gray>« Back</gray>", List.of(), false).withSlot(49);
        /**
         * Starts empty, so only buttons added to the list appear beyond the fixed layout.
         */
        public final List<CustomButton> customButtons = new ArrayList<>();
    }

    // ── Milestone menu ────────────────────────────────────────────────────
    public static final class MilestoneMenu {
        public String title = "<gradient:#56ccf2:#2f80ed><b>Milestones</b></gradient>";
        /**
         * Three rows give slots 0 to 26. back at 26 is the last cell, so
         * milestoneSlots, prevPage at 18 and nextPage at 25 all have to fit in that range.
         */
        public int rows = 3;
        public int bgColor = 15;
        public String fillerItem = "";

        public String completeItem = "minecraft:lime_dye";
        public String incompleteItem = "minecraft:gray_dye";
        public String completeName = "<green>✔ {count} Quests Completed</green>";
        public String incompleteName = "<gray>{count} Quests Completed</gray>";
        public String progressLine = "<gray>  Progress: <yellow>{progress}</yellow><dark_gray>/</dark_gray><yellow>{target}</yellow></gray>";
        public String rewardsHeader = "<gold>Rewards:</gold>";
        public String rewardLine = "<gray>• {reward}</gray>";
        public String completedText = "<green>✔ Completed!</green>";

        /**
         * All nine cells of the middle row hold milestones, so with 3 rows only the top and bottom
         * rows remain for buttons.
         */
        public int[] milestoneSlots = {9, 10, 11, 12, 13, 14, 15, 16, 17}; // row 2
        public ButtonConfig back = new ButtonConfig("minecraft:barrier", "<gray>« Back</gray>", List.of(), false).withSlot(26);
        /**
         * Previous at 18 and next at 25 are the first and second-to-last cells of the bottom row,
         * leaving 26 for back.
         */
        public ButtonConfig prevPage = new ButtonConfig("minecraft:arrow", "<gray>« Previous</gray>", List.of(), false).withSlot(18);
        public ButtonConfig nextPage = new ButtonConfig("minecraft:arrow", "<gray>Next »</gray>", List.of(), false).withSlot(25);
        public final List<CustomButton> customButtons = new ArrayList<>();
    }

    // ── Leaderboard menu ──────────────────────────────────────────────────
    public static final class LeaderboardMenu {
        public String title = "<gradient:#ffd700:#ff8c00><b>Leaderboard</b></gradient>";
        public int rows = 6;
        public int bgColor = 15;
        public String fillerItem = "";

        // Per-rank colouring
        public String top3Color = "<gold>";
        /**
         * Like top3Color, these are bare opening tags, and the nameFormat below puts {end_color}
         * after the name.
         */
        public String ownColor = "<green>";
        public String otherColor = "<gray>";

        /**
         * {color} comes first so the rank number and name share one colour.
         */
        public String nameFormat = "{color}#{rank} {name}{end_color}";
        public String entryLore = "<gray>  Quests completed: <yellow>{quests_completed}</yellow></gray>";

        /**
         * Matches the sixteen cells in playerSlots. The two are separate fields, so changing one
         * does not change the other.
         */
        public int maxEntries = 16;
        /**
         * The cells skip every other column, and none of them is 45 or 53, where the book and back
         * buttons sit.
         */
        public int[] playerSlots = {12, 14, 20, 22, 24, 28, 30, 32, 34, 36, 38, 40, 42, 44, 47, 49};
        public ButtonConfig book = new ButtonConfig("minecraft:book", "<gradient:#7be0ff:#a18cff><b>Your Position</b></gradient>",
            List.of(" ",
                    "<gray>  Rank: <yellow>#{rank}</yellow></gray>",
                    "<gray>  Quests completed: <yellow>{total_completed}</yellow></gray>",
                    " "), false).withSlot(45);
        public ButtonConfig back = new ButtonConfig("minecraft:barrier", "<gray>« Back</gray>", List.of(), false).withSlot(53);
        public final List<CustomButton> customButtons = new ArrayList<>();
    }

    // ── Stats menu ────────────────────────────────────────────────────────
    public static final class StatsMenu {
        public String title = "<gradient:#7be0ff:#a18cff><b>Your Stats</b></gradient>";
        /**
         * Three rows give cells 0 to 26. The three info buttons sit at columns 2, 4 and 6 of the
         * middle row (11, 13, 15), and back at 22 is the centre of the bottom row (18 + 4).
         */
        public int rows = 3;
        public int bgColor = 15;
        public String fillerItem = "";

        public ButtonConfig streak = new ButtonConfig("minecraft:blaze_powder", "<gradient:#ff7b00:#ffd000><b>Daily Streak</b></gradient>",
            List.of(" ",
                    "<gray>  Current: <gold>{streak} day(s)</gold></gray>",
                    " ",
                    "<dark_gray>  Complete all dailies to extend</dark_gray>"), true).withSlot(11);
        public ButtonConfig milestone = new ButtonConfig("minecraft:nether_star", "<gradient:#56ccf2:#2f80ed><b>Milestones</b></gradient>",
            List.of(" ",
                    "<gray>  Total completed: <yellow>{total_completed}</yellow></gray>",
                    "<gray>  Milestones hit: <yellow>{milestones_hit}</yellow></gray>",
                    " "), false).withSlot(13);
        public ButtonConfig stars = new ButtonConfig("minecraft:gold_ingot", "<gradient:#ffd966:#ffaa00><b>Stars Balance</b></gradient>",
            List.of(" ",
                    "<gray>  Balance: <yellow>{balance} ★</yellow></gray>",
                    " "), true).withSlot(15);
        public ButtonConfig back = new ButtonConfig("minecraft:arrow", "<gray>« Back</gray>", List.of(), false).withSlot(22);
        public final List<CustomButton> customButtons = new ArrayList<>();
    }

    // ── Repeatable menu ───────────────────────────────────────────────────
    /**
     * Player-facing page listing repeatable quests.
     */
    public static final class RepeatableMenu {
        public String title = "<gradient:#56ccf2:#a8e063><b>Repeatable Quests</b></gradient>";
        /**
         * Six rows give cells 0 to 53. questSlots covers columns 1 to 7 of rows 1 to 4, which is 7
         * × 4 = 28 cells, matching maxPerPage, while the buttons sit in row 0 and row 5.
         */
        public int rows = 6;
        public int bgColor = 15;
        public String fillerItem = "";

        /** Number of quest cells per page. */
        public int maxPerPage = 28;
        /** Slots used for quest rendering. */
        public int[] questSlots = {10,11,12,13,14,15,16,
            19,20,21,22,23,24,25,
            28,29,30,31,32,33,34,
            37,38,39,40,41,42,43};

        /**
         * Uses the same placeholders as the main menu's repeatable button, {available} and
         * {lifetime_runs}.
         */
        public ButtonConfig header = new ButtonConfig("minecraft:compass",
            "<gradient:#56ccf2:#a8e063><b>Repeatable Quests</b></gradient>",
            List.of(" ",
                    "<gray>  Available: <yellow>{available}</yellow></gray>",
                    "<gray>  Lifetime runs: <yellow>{lifetime_runs}</yellow></gray>",
                    " ",
                    "<dark_gray>  Progress resets on claim — run them as often as you like.</dark_gray>"), false).withSlot(4);

        /**
         * Unlike the main menu's claim-all button, this one keeps the default visible = true.
         * {ready} appears in both the name and the lore.
         */
        public ButtonConfig claimAll = new ButtonConfig("minecraft:gold_block",
            "<gradient:#ffd700:#ff8c00><b>★ Claim All ({ready}) ★</b></gradient>",
            List.of(" ",
                    "<gray>  Rewards waiting: <yellow>{ready}</yellow></gray>",
                    " ",
                    "<gold>  Click to collect every ready repeatable</gold>"), true).withSlot(46);

        public ButtonConfig prevPage = new ButtonConfig("minecraft:arrow",
            "<yellow>← Previous page</yellow>", List.of(), false).withSlot(48);
        /**
         * Previous at 48, page info at 49 and next at 50 form a centred group in the bottom row.
         * {page} and {pages} are the only placeholders on this button.
         */
        public ButtonConfig pageInfo = new ButtonConfig("minecraft:paper",
            "<gray>Page <yellow>{page}</yellow> / <yellow>{pages}</yellow></gray>",
            List.of(), false).withSlot(49);
        public ButtonConfig nextPage = new ButtonConfig("minecraft:arrow",
            "<yellow>Next page →</yellow>", List.of(), false).withSlot(50);
        /**
         * Back and close both use a barrier item, so only their names and slots (45 and 53) tell
         * them apart.
         */
        public ButtonConfig back = new ButtonConfig("minecraft:barrier",
            "<gray>« Back</gray>", List.of(), false).withSlot(45);
        public ButtonConfig close = new ButtonConfig("minecraft:barrier",
            "<red>Close</red>", List.of(), false).withSlot(53);
        /**
         * Slot 31 is one of the questSlots cells, in row 3 near the middle of the grid. The
         * missingQuest template below never calls withSlot, so its slot stays -1.
         */
        public ButtonConfig emptyState = new ButtonConfig("minecraft:paper",
            "<gray>No repeatable quests available</gray>",
            List.of(" ",
                    "<dark_gray>An admin can create some via</dark_gray>",
                    "<dark_gray>the Quest Wizard (type = Repeatable).</dark_gray>"), false).withSlot(31);

        /** Fallback template for a quest id that no longer exists. */
        public ButtonConfig missingQuest = new ButtonConfig("minecraft:barrier",
            "<red>Missing: {quest_id}</red>", List.of(), false);

        /**
         * Final and initially empty, like the other menus' custom button lists.
         */
        public final List<CustomButton> customButtons = new ArrayList<>();
    }
}
