/*
 * Builds the GUI settings by laying values from six HOCON files over a fresh GuiConfig, whose own
 * field values act as the built-in defaults. load() makes sure the gui directory exists, then runs
 * one loader per menu. Each loader gets its parsed tree from loadFile, which first copies a
 * bundled default from the classpath if the file is absent; a null tree means the menu keeps its
 * defaults. Keys are read with the current field value as the fallback, so any key that is absent
 * leaves its default in place. readButton, readIntArray and readCustomButtons read the shapes that
 * menus share, while loadMilestoneRewards and loadStreakRewards are separate entry points that
 * return reward data or null.
 */
package com.quaderia.cobblemonquests.config.gui;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.config.ConfigLoader;
import com.quaderia.cobblemonquests.reward.Reward;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.hocon.HoconConfigurationLoader;

/**
 * Loads all GUI menu configs.
 * GUI files live in {@code config/cobblemonquests/gui/}. Milestone thresholds
 * are read separately from {@code gui/milestone_menu.conf} via
 * {@link #loadMilestoneRewards}, and streak rewards from
 * {@code config/cobblemonquests/rewards/streaks.conf} via
 * {@link #loadStreakRewards}.
 *
 * <p>
 * If any GUI file is missing it is copied from the JAR's default
 * configs. On parse error the file is skipped and built-in defaults are used
 * (no crash).
 */
public final class GuiConfigLoader {

    /**
     * Subfolder names, resolved under "cobblemonquests" inside the Fabric config directory.
     */
    private static final String GUI_DIR = "gui";
    private static final String REWARDS_DIR = "rewards";

    private GuiConfigLoader() {
    }

    /**
     * Each menu is read on its own into its own sub-object of cfg, so a broken or missing file
     * affects only that menu and the order of the six calls does not matter.
     */
    public static GuiConfig load() {
        Path base = FabricLoader.getInstance().getConfigDir().resolve("cobblemonquests");
        Path guiDir = base.resolve(GUI_DIR);
        try {
            if (!Files.exists(guiDir))
                Files.createDirectories(guiDir);
        } catch (IOException e) {
            CobblemonQuests.LOGGER.error("[CobblemonQuests] Failed to create gui config directory", e);
            // If the directory cannot be created, no file is read at all and every menu keeps the
            // defaults set by the GuiConfig constructor.
            return new GuiConfig();
        }

        // The defaults in this object are also the fallbacks each loader passes to getString and
        // getInt.
        GuiConfig cfg = new GuiConfig();
        loadMainMenu(guiDir.resolve("main_menu.conf"), cfg.mainMenu);
        loadMilestoneMenu(guiDir.resolve("milestone_menu.conf"), cfg.milestoneMenu);
        loadLeaderboardMenu(guiDir.resolve("leaderboard_menu.conf"), cfg.leaderboardMenu);
        loadDetailMenu(guiDir.resolve("detail_menu.conf"), cfg.detailMenu);
        loadStatsMenu(guiDir.resolve("stats_menu.conf"), cfg.statsMenu);
        loadRepeatableMenu(guiDir.resolve("repeatable_menu.conf"), cfg.repeatableMenu);
        CobblemonQuests.LOGGER.info("[CobblemonQuests] GUI configs loaded from {}", guiDir);
        return cfg;
    }

    /**
     * Reads milestone thresholds from {@code gui/milestone_menu.conf}; returns
     * null if the file, the section or any valid threshold is missing.
     */
    public static List<CobblemonQuestsConfig.Milestones.Threshold> loadMilestoneRewards() {
        // The path is built on its own here, with no directory creation and no default copy. If
        // this runs before load() has written milestone_menu.conf, the result is null.
        Path file = FabricLoader.getInstance().getConfigDir().resolve("cobblemonquests")
                .resolve(GUI_DIR).resolve("milestone_menu.conf");
        if (!Files.exists(file))
            return null;
        try {
            ConfigurationNode root = HoconConfigurationLoader.builder().path(file).build().load();
            ConfigurationNode m = root.node("milestones");
            // Configurate returns a virtual node, not null, for a key that is not in the tree, so
            // virtual() is the test for "section absent".
            if (m.virtual())
                return null;
            ConfigurationNode thresholds = m.node("thresholds");
            if (thresholds.virtual())
                return null;

            List<CobblemonQuestsConfig.Milestones.Threshold> list = new ArrayList<>();
            for (ConfigurationNode tn : thresholds.childrenList()) {
                // The rewards are parsed before the at check, so entries that get dropped are
                // still parsed. For example, thresholds with at 5, 0 and 10 give a list of two. An
                // entry with no "at" key reads as 0 and is skipped.
                int at = tn.node("at").getInt(0);
                // If parseRewardList throws for any entry, the whole method returns null through
                // the catch below, not a partial list.
                List<Reward> rewards = ConfigLoader.parseRewardList(tn.node("rewards"));
                if (at > 0)
                    list.add(new CobblemonQuestsConfig.Milestones.Threshold(at, rewards));
            }
            // Returns null rather than an empty list, so a file with no usable threshold is
            // handled the same way as a missing file.
            if (list.isEmpty())
                return null;
            CobblemonQuests.LOGGER.info("[CobblemonQuests] Loaded {} milestone thresholds from milestone_menu.conf",
                    list.size());
            return list;
        } catch (Exception e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to load milestones from milestone_menu.conf: {}",
                    e.toString());
            return null;
        }
    }

    /** Reads streak reward configuration from {@code rewards/streaks.conf}. */
    public static CobblemonQuestsConfig.Streaks loadStreakRewards() {
        // Unlike loadMilestoneRewards, this creates the rewards folder and writes the bundled
        // default when streaks.conf is absent.
        Path base = FabricLoader.getInstance().getConfigDir().resolve("cobblemonquests");
        Path rewardsDir = base.resolve(REWARDS_DIR);
        Path file = rewardsDir.resolve("streaks.conf");
        try {
            if (!Files.exists(rewardsDir))
                Files.createDirectories(rewardsDir);
            if (!Files.exists(file))
                writeDefault(file, "default_rewards/streaks.conf");
        } catch (IOException e) {
            // A failure to create the folder or write the default returns null without logging
            // anything.
            return null;
        }
        try {
            ConfigurationNode root = HoconConfigurationLoader.builder().path(file).build().load();
            ConfigurationNode s = root.node("streaks");
            // A file that parses but has no "streaks" section is treated like a failed load.
            if (s.virtual())
                return null;

            CobblemonQuestsConfig.Streaks cfg = new CobblemonQuestsConfig.Streaks();
            // An absent "enabled" key counts as enabled.
            cfg.enabled = s.node("enabled").getBoolean(true);
            ConfigurationNode rn = s.node("rewards");
            if (!rn.virtual()) {
                // The map is only cleared when a rewards section exists. With no section, whatever
                // the Streaks constructor put in the map stays. With a present but empty section,
                // the result has no rewards at all.
                cfg.rewards.clear();
                for (Map.Entry<Object, ? extends ConfigurationNode> e : rn.childrenMap().entrySet()) {
                    // Object keys are turned into text and parsed as day numbers. Key "7" maps to
                    // day 7, "-1" is accepted as day -1, and "seven" is skipped silently.
                    String key = String.valueOf(e.getKey());
                    try {
                        int day = Integer.parseInt(key);
                        // put on an existing day replaces its value, but childrenMap cannot hold
                        // two equal keys, so each day is written once.
                        cfg.rewards.put(day, ConfigLoader.parseRewardList(e.getValue()));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            CobblemonQuests.LOGGER.info("[CobblemonQuests] Loaded streak rewards from streaks.conf");
            return cfg;
        } catch (Exception e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to load streaks.conf: {}", e.toString());
            return null;
        }
    }

    // ========== Individual Loaders ==========

    private static void loadMainMenu(Path file, GuiConfig.MainMenu m) {
        // A null root means loadFile failed, and that failure is already logged.
        ConfigurationNode root = loadFile(file, "default_gui/main_menu.conf");
        if (root == null)
            return;
        // The top-level key must be "main-menu". If it is missing, every field keeps its default.
        ConfigurationNode n = root.node("main-menu");
        if (n.virtual())
            return;

        // Each getString or getInt call falls back to the field's current value, so only the keys
        // present in the file override anything.
        m.title = n.node("title").getString(m.title);
        m.rows = n.node("rows").getInt(m.rows);
        m.bgColor = n.node("background-color").getInt(m.bgColor);
        m.fillerItem = n.node("filler-item").getString(m.fillerItem);
        m.questSortOrder = n.node("quest-sort-order").getString(m.questSortOrder);

        // A button whose section is absent keeps every default, including its slot.
        readButton(n.node("leaderboard"), m.leaderboard);
        readButton(n.node("clock"), m.clock);
        readButton(n.node("streak"), m.streak);
        readButton(n.node("milestones"), m.milestones);
        readButton(n.node("close"), m.close);
        readButton(n.node("claim-all"), m.claimAll);
        readButton(n.node("community-goal"), m.communityGoal);
        readButton(n.node("repeatable"), m.repeatable);

        // These three quest fields are only read when the "quests" sub-section exists.
        ConfigurationNode q = n.node("quests");
        if (!q.virtual()) {
            m.questIncompleteItem = q.node("incomplete-item").getString(m.questIncompleteItem);
            m.questCompleteItem = q.node("complete-item").getString(m.questCompleteItem);
            m.showProgressBar = q.node("show-progress-bar").getBoolean(m.showProgressBar);
        }

        // A non-empty list replaces the whole default slot array; it is never merged with it.
        m.dailySlots = readIntArray(n.node("daily-slots"), m.dailySlots);
        m.weeklySlots = readIntArray(n.node("weekly-slots"), m.weeklySlots);

        ConfigurationNode qt = n.node("quest-text");
        if (!qt.virtual()) {
            // t is the same object as m.questText, so writes through t change the config directly.
            GuiConfig.QuestText t = m.questText;
            t.nameFormat = qt.node("name-format").getString(t.nameFormat);
            // Type badges
            t.typeElite = qt.node("type-elite").getString(t.typeElite);
            t.typeWeekly = qt.node("type-weekly").getString(t.typeWeekly);
            t.typeHidden = qt.node("type-hidden").getString(t.typeHidden);
            t.typeRepeatable = qt.node("type-repeatable").getString(t.typeRepeatable);
            // Status
            t.statusReady = qt.node("status-ready").getString(t.statusReady);
            t.statusDone = qt.node("status-done").getString(t.statusDone);
            t.progress = qt.node("progress").getString(t.progress);
            t.readyToClaim = qt.node("ready-to-claim").getString(t.readyToClaim);
            t.claimed = qt.node("claimed").getString(t.claimed);
            // Bonus
            t.bonusHeader = qt.node("bonus-header").getString(t.bonusHeader);
            t.bonusProgress = qt.node("bonus-progress").getString(t.bonusProgress);
            t.bonusReady = qt.node("bonus-ready").getString(t.bonusReady);
            t.bonusClaimed = qt.node("bonus-claimed").getString(t.bonusClaimed);
            // Rewards
            t.rewardsHeader = qt.node("rewards-header").getString(t.rewardsHeader);
            t.rewardLine = qt.node("reward-line").getString(t.rewardLine);
            t.bonusRewardsHeader = qt.node("bonus-rewards-header").getString(t.bonusRewardsHeader);
            t.bonusRewardLine = qt.node("bonus-reward-line").getString(t.bonusRewardLine);
            t.clickHint = qt.node("click-hint").getString(t.clickHint);
            t.unknownQuest = qt.node("unknown-quest").getString(t.unknownQuest);
            t.showRerollHint = qt.node("show-reroll-hint").getBoolean(t.showRerollHint);
            t.rerollHint = qt.node("reroll-hint").getString(t.rerollHint);
            t.categoryFormat = qt.node("category-format").getString(t.categoryFormat);
        }

        ConfigurationNode pb = n.node("progress-bar");
        if (!pb.virtual()) {
            // bar points at m.progressBar itself; an absent "progress-bar" section leaves the
            // whole bar at its defaults.
            GuiConfig.ProgressBarConfig bar = m.progressBar;
            bar.filledChar = pb.node("filled-char").getString(bar.filledChar);
            bar.emptyChar = pb.node("empty-char").getString(bar.emptyChar);
            bar.length = pb.node("length").getInt(bar.length);
            bar.filledColor = pb.node("filled-color").getString(bar.filledColor);
            bar.emptyColor = pb.node("empty-color").getString(bar.emptyColor);
            bar.bracketOpen = pb.node("bracket-open").getString(bar.bracketOpen);
            bar.bracketClose = pb.node("bracket-close").getString(bar.bracketClose);
        }

        // Reward format strings
        ConfigurationNode rf = n.node("reward-formats");
        if (!rf.virtual()) {
            GuiConfig.RewardFormats fmt = m.rewardFormats;
            fmt.pokedollars = rf.node("pokedollars").getString(fmt.pokedollars);
            fmt.stars = rf.node("stars").getString(fmt.stars);
            fmt.item = rf.node("item").getString(fmt.item);
            fmt.crateKey = rf.node("crate-key").getString(fmt.crateKey);
            fmt.command = rf.node("command").getString(fmt.command);
        }

        // addAll appends, so custom buttons from the file are added after any the default MainMenu
        // already holds instead of replacing them.
        m.customButtons.addAll(readCustomButtons(n.node("custom-buttons")));
    }

    private static void loadDetailMenu(Path file, GuiConfig.DetailMenu m) {
        // Same flow as loadMainMenu: parse or copy the file, require the "detail-menu" section,
        // then override only the keys present.
        ConfigurationNode root = loadFile(file, "default_gui/detail_menu.conf");
        if (root == null)
            return;
        ConfigurationNode n = root.node("detail-menu");
        if (n.virtual())
            return;

        m.title = n.node("title").getString(m.title);
        m.rows = n.node("rows").getInt(m.rows);
        m.bgColor = n.node("background-color").getInt(m.bgColor);
        m.fillerItem = n.node("filler-item").getString(m.fillerItem);
        // These four slots are plain ints with no range check against rows.
        m.questSlot = n.node("quest-slot").getInt(m.questSlot);
        m.claimMainSlot = n.node("claim-main-slot").getInt(m.claimMainSlot);
        m.claimBonusSlot = n.node("claim-bonus-slot").getInt(m.claimBonusSlot);
        m.rerollSlot = n.node("reroll-slot").getInt(m.rerollSlot);

        ConfigurationNode cm = n.node("claim-main");
        if (!cm.virtual()) {
            m.claimMainItem = cm.node("item").getString(m.claimMainItem);
            m.claimMainName = cm.node("name").getString(m.claimMainName);
            m.claimMainLore = cm.node("lore").getString(m.claimMainLore);
        }

        ConfigurationNode mc = n.node("main-claimed");
        if (!mc.virtual()) {
            m.mainClaimedItem = mc.node("item").getString(m.mainClaimedItem);
            m.mainClaimedName = mc.node("name").getString(m.mainClaimedName);
        }

        ConfigurationNode cb = n.node("claim-bonus");
        if (!cb.virtual()) {
            m.claimBonusItem = cb.node("item").getString(m.claimBonusItem);
            m.claimBonusName = cb.node("name").getString(m.claimBonusName);
            m.claimBonusLore = cb.node("lore").getString(m.claimBonusLore);
        }

        ConfigurationNode bc = n.node("bonus-claimed");
        if (!bc.virtual()) {
            m.bonusClaimedItem = bc.node("item").getString(m.bonusClaimedItem);
            m.bonusClaimedName = bc.node("name").getString(m.bonusClaimedName);
        }

        ConfigurationNode rr = n.node("reroll");
        if (!rr.virtual()) {
            m.rerollItem = rr.node("item").getString(m.rerollItem);
            m.rerollName = rr.node("name").getString(m.rerollName);
            // The config key "description" fills rerollLore, so renaming one does not rename the
            // other.
            m.rerollLore = rr.node("description").getString(m.rerollLore);
            m.rerollFreeCost = rr.node("cost-free").getString(m.rerollFreeCost);
            m.rerollBypassCost = rr.node("cost-bypass").getString(m.rerollBypassCost);
            m.rerollPaidCost = rr.node("cost-paid").getString(m.rerollPaidCost);
            m.rerollConfirm = rr.node("confirm").getString(m.rerollConfirm);
        }

        readButton(n.node("back"), m.back);
        m.customButtons.addAll(readCustomButtons(n.node("custom-buttons")));
    }

    private static void loadMilestoneMenu(Path file, GuiConfig.MilestoneMenu m) {
        // Only the "milestone-menu" section is read here. The "milestones" thresholds in the same
        // file are read separately by loadMilestoneRewards.
        ConfigurationNode root = loadFile(file, "default_gui/milestone_menu.conf");
        if (root == null)
            return;
        ConfigurationNode n = root.node("milestone-menu");
        if (n.virtual())
            return;

        m.title = n.node("title").getString(m.title);
        m.rows = n.node("rows").getInt(m.rows);
        m.bgColor = n.node("background-color").getInt(m.bgColor);
        m.fillerItem = n.node("filler-item").getString(m.fillerItem);
        m.completeItem = n.node("complete-item").getString(m.completeItem);
        m.incompleteItem = n.node("incomplete-item").getString(m.incompleteItem);
        m.completeName = n.node("complete-name").getString(m.completeName);
        m.incompleteName = n.node("incomplete-name").getString(m.incompleteName);
        m.progressLine = n.node("progress-line").getString(m.progressLine);
        m.rewardsHeader = n.node("rewards-header").getString(m.rewardsHeader);
        m.rewardLine = n.node("reward-line").getString(m.rewardLine);
        m.completedText = n.node("completed-text").getString(m.completedText);
        m.milestoneSlots = readIntArray(n.node("milestone-slots"), m.milestoneSlots);

        readButton(n.node("back"), m.back);
        readButton(n.node("prev-page"), m.prevPage);
        readButton(n.node("next-page"), m.nextPage);
        m.customButtons.addAll(readCustomButtons(n.node("custom-buttons")));
    }

    private static void loadLeaderboardMenu(Path file, GuiConfig.LeaderboardMenu m) {
        ConfigurationNode root = loadFile(file, "default_gui/leaderboard_menu.conf");
        if (root == null)
            return;
        ConfigurationNode n = root.node("leaderboard-menu");
        if (n.virtual())
            return;

        m.title = n.node("title").getString(m.title);
        m.rows = n.node("rows").getInt(m.rows);
        m.bgColor = n.node("background-color").getInt(m.bgColor);
        m.fillerItem = n.node("filler-item").getString(m.fillerItem);
        m.top3Color = n.node("top-3-color").getString(m.top3Color);
        m.ownColor = n.node("own-color").getString(m.ownColor);
        m.otherColor = n.node("other-color").getString(m.otherColor);
        m.entryLore = n.node("entry-lore").getString(m.entryLore);
        m.nameFormat = n.node("name-format").getString(m.nameFormat);
        // max-entries is stored as given, with no check against the number of player-slots.
        m.maxEntries = n.node("max-entries").getInt(m.maxEntries);
        m.playerSlots = readIntArray(n.node("player-slots"), m.playerSlots);

        readButton(n.node("book"), m.book);
        readButton(n.node("back"), m.back);
        m.customButtons.addAll(readCustomButtons(n.node("custom-buttons")));
    }

    private static void loadStatsMenu(Path file, GuiConfig.StatsMenu m) {
        ConfigurationNode root = loadFile(file, "default_gui/stats_menu.conf");
        if (root == null)
            return;
        ConfigurationNode n = root.node("stats-menu");
        if (n.virtual())
            return;

        m.title = n.node("title").getString(m.title);
        m.rows = n.node("rows").getInt(m.rows);
        m.bgColor = n.node("background-color").getInt(m.bgColor);
        m.fillerItem = n.node("filler-item").getString(m.fillerItem);

        readButton(n.node("streak"), m.streak);
        readButton(n.node("milestone"), m.milestone);
        readButton(n.node("stars"), m.stars);
        readButton(n.node("back"), m.back);
        m.customButtons.addAll(readCustomButtons(n.node("custom-buttons")));
    }

    private static void loadRepeatableMenu(Path file, GuiConfig.RepeatableMenu m) {
        // Follows the same pattern; a null root or a missing "repeatable-menu" section leaves
        // every default untouched.
        ConfigurationNode root = loadFile(file, "default_gui/repeatable_menu.conf");
        if (root == null) return;
        ConfigurationNode n = root.node("repeatable-menu");
        if (n.virtual()) return;

        m.title = n.node("title").getString(m.title);
        m.rows = n.node("rows").getInt(m.rows);
        m.bgColor = n.node("background-color").getInt(m.bgColor);
        m.fillerItem = n.node("filler-item").getString(m.fillerItem);
        // maxPerPage and questSlots are read independently, with nothing here keeping them
        // consistent.
        m.maxPerPage = n.node("max-per-page").getInt(m.maxPerPage);
        m.questSlots = readIntArray(n.node("quest-slots"), m.questSlots);

        readButton(n.node("header"), m.header);
        readButton(n.node("claim-all"), m.claimAll);
        readButton(n.node("prev-page"), m.prevPage);
        readButton(n.node("page-info"), m.pageInfo);
        readButton(n.node("next-page"), m.nextPage);
        readButton(n.node("back"), m.back);
        readButton(n.node("close"), m.close);
        readButton(n.node("empty-state"), m.emptyState);
        readButton(n.node("missing-quest"), m.missingQuest);
        m.customButtons.addAll(readCustomButtons(n.node("custom-buttons")));
    }

    // ========== Shared Helpers ==========

    private static ConfigurationNode loadFile(Path file, String resourcePath) {
        try {
            // An IOException from writeDefault also ends up in the catch, so a failed copy leads
            // to built-in defaults for that menu.
            if (!Files.exists(file))
                writeDefault(file, resourcePath);
            return HoconConfigurationLoader.builder().path(file).build().load();
        } catch (Exception e) {
            CobblemonQuests.LOGGER.error("[CobblemonQuests] Failed to load {} — using defaults", file.getFileName(), e);
            // Null tells the calling loader to return early and leave its menu object unchanged.
            return null;
        }
    }

    private static void writeDefault(Path file, String resourcePath) throws IOException {
        // The resource path is built from a fixed prefix, so "default_gui/main_menu.conf" is read
        // from "/assets/cobblemonquests/default_gui/main_menu.conf" on the classpath.
        try (InputStream in = GuiConfigLoader.class.getResourceAsStream("/assets/cobblemonquests/" + resourcePath)) {
            if (in == null) {
                CobblemonQuests.LOGGER.warn("[CobblemonQuests] Missing default resource: {}", resourcePath);
                // When the bundled resource is missing, a file holding only a comment is written.
                // It parses to an empty tree, so every section is virtual and all defaults apply.
                // Because the file now exists, later loads will not try to copy it again.
                Files.writeString(file, "// Auto-generated empty config\n");
                return;
            }
            // Files.copy with no options throws if the target already exists, so callers only
            // reach this after checking that the file is absent.
            Files.copy(in, file);
        }
    }

    /**
     * Overrides only the keys present on the passed ButtonConfig. A null or virtual node leaves
     * the button unchanged.
     */
    private static void readButton(ConfigurationNode n, GuiConfig.ButtonConfig btn) {
        if (n == null || n.virtual())
            return;
        btn.item = n.node("item").getString(btn.item);
        btn.name = n.node("name").getString(btn.name);
        btn.glow = n.node("glow").getBoolean(btn.glow);
        btn.slot = n.node("slot").getInt(btn.slot);
        btn.visible = n.node("visible").getBoolean(btn.visible);
        ConfigurationNode loreNode = n.node("lore");
        // A lore key that is present replaces the default lore completely. An empty list clears
        // it, and children whose getString() is null are left out.
        if (!loreNode.virtual()) {
            List<String> lore = new ArrayList<>();
            for (ConfigurationNode child : loreNode.childrenList()) {
                String line = child.getString();
                if (line != null)
                    lore.add(line);
            }
            btn.lore = lore;
        }
    }

    private static int[] readIntArray(ConfigurationNode node, int[] defaultValue) {
        // An empty list is treated like a missing one and returns the default array itself, which
        // is the same reference and not a copy.
        if (node == null || node.virtual()) return defaultValue;
        List<? extends ConfigurationNode> children = node.childrenList();
        if (children.isEmpty()) return defaultValue;
        int[] result = new int[children.size()];
        for (int i = 0; i < children.size(); i++) {
            // An entry that cannot be read as an int becomes 0. For example, [10, "x", 12] gives
            // {10, 0, 12}.
            result[i] = children.get(i).getInt(0);
        }
        return result;
    }

    private static List<GuiConfig.CustomButton> readCustomButtons(ConfigurationNode node) {
        // Always returns a list, never null. It is empty when the node is missing.
        List<GuiConfig.CustomButton> buttons = new ArrayList<>();
        if (node == null || node.virtual()) return buttons;
        for (ConfigurationNode child : node.childrenList()) {
            GuiConfig.CustomButton cb = new GuiConfig.CustomButton();
            // Every list child produces a button, even an empty one. Slot then defaults to 0, glow
            // to false and command to the empty string, while item and name keep CustomButton's
            // own defaults.
            cb.slot = child.node("slot").getInt(0);
            cb.item = child.node("item").getString(cb.item);
            cb.name = child.node("name").getString(cb.name);
            cb.glow = child.node("glow").getBoolean(false);
            cb.command = child.node("command").getString("");
            ConfigurationNode loreNode = child.node("lore");
            // Lore is only replaced when the key exists. Otherwise cb.lore stays as CustomButton
            // constructs it.
            if (!loreNode.virtual()) {
                cb.lore = new ArrayList<>();
                for (ConfigurationNode l : loreNode.childrenList()) {
                    String line = l.getString();
                    if (line != null) cb.lore.add(line);
                }
            }
            buttons.add(cb);
        }
        return buttons;
    }
}
