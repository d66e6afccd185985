/*
 * Converts PlayerQuestData to and from a JSON string with Gson's tree model. toJson writes each
 * field under a fixed key, with BigDecimals as plain strings and Instants as ISO-8601 text,
 * leaving out null instants and an empty pending-reward list. fromJson reads the same keys back
 * into a fresh PlayerQuestData, so a key renamed in one method must be renamed in the other.
 * Reading is lenient: missing keys and many bad values fall back to defaults through the opt
 * helpers, and malformed active quests and rewards are dropped one by one instead of failing the
 * whole load.
 */
package com.quaderia.cobblemonquests.data;

import com.quaderia.cobblemonquests.quest.QuestType;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.reward.RewardType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Gson (de)serializer for {@link PlayerQuestData}.
 */
public final class PlayerDataSerializer {

    /**
     * Written as the top-level "schema" property on every save.
     */
    private static final int SCHEMA_VERSION = 1;

    private PlayerDataSerializer() {
    }

    /**
     * Assumes starsBalance and lifetimeStarsEarned are non-null, since toPlainString is called on
     * them directly.
     */
    public static String toJson(PlayerQuestData data) {
        JsonObject root = new JsonObject();
        root.addProperty("schema", SCHEMA_VERSION);
        root.addProperty("playerId", data.playerId.toString());
        if (data.playerName != null) root.addProperty("playerName", data.playerName);
        // toPlainString avoids exponent notation, so a balance held as 1E+3 is written as "1000"
        // and reads back through the BigDecimal string constructor.
        root.addProperty("starsBalance", data.starsBalance.toPlainString());

        root.add("activeDailies", serializeActive(data.activeDailies));
        root.add("activeWeeklies", serializeActive(data.activeWeeklies));
        root.add("activeHiddens", serializeActive(data.activeHiddens));
        root.add("activeRepeatables", serializeActive(data.activeRepeatables));
        root.add("repeatableCompletions", intMap(data.repeatableCompletions));

        root.add("completedToday", stringArray(data.completedToday));
        root.add("completedThisWeek", stringArray(data.completedThisWeek));
        root.add("completedAllTime", intMap(data.completedAllTime));
        root.addProperty("totalCompleted", data.totalCompleted);
        root.addProperty("streak", data.streak);
        // Instant.toString gives ISO-8601 text that optInstant reads back with Instant.parse.
        if (data.lastDailyResetInstant != null) root.addProperty("lastDailyResetInstant", data.lastDailyResetInstant.toString());
        if (data.lastWeeklyResetInstant != null) root.addProperty("lastWeeklyResetInstant", data.lastWeeklyResetInstant.toString());
        root.addProperty("freeRerollsUsedToday", data.freeRerollsUsedToday);
        root.addProperty("dailyRerollsUsed", data.dailyRerollsUsed);
        root.addProperty("weeklyRerollsUsed", data.weeklyRerollsUsed);

        root.add("discoveredHiddenQuests", stringArray(data.discoveredHiddenQuests));
        root.add("rewardedMilestones", intArray(data.rewardedMilestones));
        root.add("rewardedStreakDays", intArray(data.rewardedStreakDays));
        root.addProperty("lifetimeCatches", data.lifetimeCatches);
        root.add("seenDimensions", stringArray(data.seenDimensions));
        root.add("caughtSpecies", stringArray(data.caughtSpecies));
        root.add("chainProgress", intMap(data.chainProgress));
        root.add("completedChains", stringArray(data.completedChains));

        root.addProperty("hudEnabled", data.hudEnabled);
        root.addProperty("serverQuestBarEnabled", data.serverQuestBarEnabled);

        root.addProperty("lifetimeStarsEarned", data.lifetimeStarsEarned.toPlainString());
        if (data.lastTotalCompletedAt != null) root.addProperty("lastTotalCompletedAt", data.lastTotalCompletedAt.toString());
        if (data.lastWeeklyProgressAt != null) root.addProperty("lastWeeklyProgressAt", data.lastWeeklyProgressAt.toString());
        if (data.lastStreakChangedAt != null) root.addProperty("lastStreakChangedAt", data.lastStreakChangedAt.toString());
        if (data.lastStarsEarnedAt != null) root.addProperty("lastStarsEarnedAt", data.lastStarsEarnedAt.toString());

        // When the key is absent, fromJson leaves pendingRewards as the empty list of a new
        // PlayerQuestData.
        if (!data.pendingRewards.isEmpty()) {
            JsonArray arr = new JsonArray();
            for (Reward r : data.pendingRewards) arr.add(serializeReward(r));
            root.add("pendingRewards", arr);
        }

        return root.toString();
    }

    /**
     * Default values are left out to keep entries short: amount when null or zero, count when 1,
     * and any null string; deserializeReward puts count back to 1 when it is missing.
     */
    private static JsonObject serializeReward(Reward r) {
        JsonObject o = new JsonObject();
        o.addProperty("type", r.type.name());
        if (r.amount != null && r.amount.signum() != 0) o.addProperty("amount", r.amount.toPlainString());
        if (r.item != null) o.addProperty("item", r.item);
        if (r.count != 1) o.addProperty("count", r.count);
        if (r.key != null) o.addProperty("key", r.key);
        if (r.command != null) o.addProperty("command", r.command);
        if (r.display != null) o.addProperty("display", r.display);
        return o;
    }

    /**
     * Any failure yields null, which fromJson skips. Example: a missing type reads as "",
     * RewardType.valueOf("") throws, and the whole reward is dropped.
     */
    private static Reward deserializeReward(JsonObject o) {
        try {
            Reward r = new Reward();
            r.type = RewardType.valueOf(optString(o, "type", ""));
            if (o.has("amount")) {
                r.amount = new BigDecimal(o.get("amount").getAsString());
            }
            r.item = optString(o, "item", null);
            r.count = optInt(o, "count", 1);
            r.key = optString(o, "key", null);
            r.command = optString(o, "command", null);
            r.display = optString(o, "display", null);
            return r;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The player id comes from the caller, not from the stored "playerId" key. Null, blank or
     * non-object input, such as a JSON array, returns the default record.
     */
    public static PlayerQuestData fromJson(UUID playerId, String json) {
        PlayerQuestData data = new PlayerQuestData(playerId);
        if (json == null || json.isBlank()) return data;

        JsonObject root;
        try {
            root = JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return data;
        }

        // A JSON null or non-string name leaves the default name in place.
        if (root.has("playerName") && !root.get("playerName").isJsonNull()) {
            try { data.playerName = root.get("playerName").getAsString(); } catch (Exception ignored) { }
        }
        if (root.has("starsBalance")) {
            try { data.starsBalance = new BigDecimal(root.get("starsBalance").getAsString()); } catch (Exception ignored) { }
        }

        // deserializeActive drops bad entries one at a time, so one broken quest does not lose the
        // others in the same list.
        if (root.has("activeDailies")) data.activeDailies.addAll(deserializeActive(root.getAsJsonArray("activeDailies")));
        if (root.has("activeWeeklies")) data.activeWeeklies.addAll(deserializeActive(root.getAsJsonArray("activeWeeklies")));
        if (root.has("activeHiddens")) data.activeHiddens.addAll(deserializeActive(root.getAsJsonArray("activeHiddens")));
        if (root.has("activeRepeatables")) data.activeRepeatables.addAll(deserializeActive(root.getAsJsonArray("activeRepeatables")));

        if (root.has("repeatableCompletions") && root.get("repeatableCompletions").isJsonObject()) {
            JsonObject obj = root.getAsJsonObject("repeatableCompletions");
            for (var e : obj.entrySet()) {
                // Each count that is not a number is skipped on its own.
                try { data.repeatableCompletions.put(e.getKey(), e.getValue().getAsInt()); } catch (Exception ignored) { }
            }
        }

        // The read helpers add into collections the new PlayerQuestData already owns, and leave
        // them empty when the key is missing.
        readStringArray(root, "completedToday", data.completedToday);
        readStringArray(root, "completedThisWeek", data.completedThisWeek);

        if (root.has("completedAllTime") && root.get("completedAllTime").isJsonObject()) {
            JsonObject obj = root.getAsJsonObject("completedAllTime");
            for (var e : obj.entrySet()) {
                data.completedAllTime.put(e.getKey(), e.getValue().getAsInt());
            }
        }

        // Missing or unreadable counters start from 0.
        data.totalCompleted = optInt(root, "totalCompleted", 0);
        data.streak = optInt(root, "streak", 0);
        data.lastDailyResetInstant = optInstant(root, "lastDailyResetInstant");
        data.lastWeeklyResetInstant = optInstant(root, "lastWeeklyResetInstant");
        data.freeRerollsUsedToday = optInt(root, "freeRerollsUsedToday", 0);
        data.dailyRerollsUsed = optInt(root, "dailyRerollsUsed", 0);
        data.weeklyRerollsUsed = optInt(root, "weeklyRerollsUsed", 0);

        readStringArray(root, "discoveredHiddenQuests", data.discoveredHiddenQuests);
        readIntArray(root, "rewardedMilestones", data.rewardedMilestones);
        readIntArray(root, "rewardedStreakDays", data.rewardedStreakDays);
        data.lifetimeCatches = optInt(root, "lifetimeCatches", 0);
        readStringArray(root, "seenDimensions", data.seenDimensions);
        readStringArray(root, "caughtSpecies", data.caughtSpecies);
        if (root.has("chainProgress") && root.get("chainProgress").isJsonObject()) {
            JsonObject obj = root.getAsJsonObject("chainProgress");
            for (var e : obj.entrySet()) {
                data.chainProgress.put(e.getKey(), e.getValue().getAsInt());
            }
        }
        readStringArray(root, "completedChains", data.completedChains);

        // Saves lacking these keys get both displays turned on.
        data.hudEnabled = optBool(root, "hudEnabled", true);
        data.serverQuestBarEnabled = optBool(root, "serverQuestBarEnabled", true);

        if (root.has("lifetimeStarsEarned")) {
            try { data.lifetimeStarsEarned = new BigDecimal(root.get("lifetimeStarsEarned").getAsString()); } catch (Exception ignored) { }
        }
        data.lastTotalCompletedAt = optInstant(root, "lastTotalCompletedAt");
        data.lastWeeklyProgressAt = optInstant(root, "lastWeeklyProgressAt");
        data.lastStreakChangedAt = optInstant(root, "lastStreakChangedAt");
        data.lastStarsEarnedAt = optInstant(root, "lastStarsEarnedAt");

        // Elements that are not objects, and rewards that fail to parse, are dropped without
        // failing the load.
        if (root.has("pendingRewards") && root.get("pendingRewards").isJsonArray()) {
            for (JsonElement el : root.getAsJsonArray("pendingRewards")) {
                if (!el.isJsonObject()) continue;
                Reward r = deserializeReward(el.getAsJsonObject());
                if (r != null) data.pendingRewards.add(r);
            }
        }

        return data;
    }

    /**
     * Each quest's targets are stored too, so a restored quest keeps the targets it was assigned
     * with instead of reading the quest definition again. The visited sets are written only when
     * non-empty.
     */
    private static JsonArray serializeActive(List<ActiveQuest> list) {
        JsonArray out = new JsonArray();
        for (ActiveQuest q : list) {
            JsonObject o = new JsonObject();
            o.addProperty("questId", q.questId);
            o.addProperty("type", q.type.name());
            o.addProperty("assignedAt", q.assignedAt.toString());
            o.addProperty("mainProgress", q.mainProgress);
            o.addProperty("mainTarget", q.mainTarget);
            o.addProperty("mainCompleted", q.mainCompleted);
            o.addProperty("mainClaimed", q.mainClaimed);
            o.addProperty("bonusProgress", q.bonusProgress);
            o.addProperty("bonusTarget", q.bonusTarget);
            o.addProperty("bonusCompleted", q.bonusCompleted);
            o.addProperty("bonusClaimed", q.bonusClaimed);
            if (!q.visitedIds.isEmpty()) o.add("visitedIds", stringArray(q.visitedIds));
            if (!q.visitedBonusIds.isEmpty()) o.add("visitedBonusIds", stringArray(q.visitedBonusIds));
            out.add(o);
        }
        return out;
    }

    /**
     * Any exception while building one entry, such as a missing questId making o.get return null,
     * skips just that entry.
     */
    private static List<ActiveQuest> deserializeActive(JsonArray arr) {
        List<ActiveQuest> out = new ArrayList<>();
        if (arr == null) return out;
        for (JsonElement el : arr) {
            if (!el.isJsonObject()) continue;
            JsonObject o = el.getAsJsonObject();
            try {
                String questId = o.get("questId").getAsString();
                // A missing type falls back to the text "DAILY", which QuestType.parse turns into
                // a type.
                QuestType type = QuestType.parse(optString(o, "type", "DAILY"));
                // A missing timestamp becomes the current time, while one that does not parse
                // throws and skips the entry.
                Instant assignedAt = Instant.parse(optString(o, "assignedAt", Instant.now().toString()));
                int mainTarget = optInt(o, "mainTarget", 1);
                int bonusTarget = optInt(o, "bonusTarget", 0);
                // Stored targets pass through the constructor's clamps, so a saved mainTarget of 0
                // comes back as 1.
                ActiveQuest q = new ActiveQuest(questId, type, assignedAt, mainTarget, bonusTarget);
                // Progress and flags are assigned directly rather than through incrementMain, so
                // they are not capped: a saved mainProgress of 7 with target 5 stays 7.
                q.mainProgress = optInt(o, "mainProgress", 0);
                q.mainCompleted = optBool(o, "mainCompleted", false);
                q.mainClaimed = optBool(o, "mainClaimed", false);
                q.bonusProgress = optInt(o, "bonusProgress", 0);
                q.bonusCompleted = optBool(o, "bonusCompleted", false);
                q.bonusClaimed = optBool(o, "bonusClaimed", false);
                readStringArray(o, "visitedIds", q.visitedIds);
                readStringArray(o, "visitedBonusIds", q.visitedBonusIds);
                out.add(q);
            } catch (Exception ignored) {
                // Skip malformed entries.
            }
        }
        return out;
    }

    /**
     * Elements are written in the collection's iteration order, so LinkedHashSet contents keep
     * their insertion order across a save and load.
     */
    private static JsonArray stringArray(Collection<String> iter) {
        JsonArray a = new JsonArray();
        for (String s : iter) a.add(s);
        return a;
    }

    private static JsonArray intArray(Collection<Integer> iter) {
        JsonArray a = new JsonArray();
        for (Integer i : iter) a.add(i);
        return a;
    }

    private static JsonObject intMap(Map<String, Integer> map) {
        JsonObject o = new JsonObject();
        for (var e : map.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    /**
     * An absent key or non-array value leaves the target collection unchanged; only primitive
     * elements are taken, and a number such as 5 is read as the string "5".
     */
    private static void readStringArray(JsonObject root, String key, Collection<String> into) {
        if (!root.has(key) || !root.get(key).isJsonArray()) return;
        for (JsonElement el : root.getAsJsonArray(key)) {
            if (el.isJsonPrimitive()) into.add(el.getAsString());
        }
    }

    /**
     * Each primitive element is turned into an int with getAsInt.
     */
    private static void readIntArray(JsonObject root, String key, Collection<Integer> into) {
        if (!root.has(key) || !root.get(key).isJsonArray()) return;
        for (JsonElement el : root.getAsJsonArray(key)) {
            if (el.isJsonPrimitive()) into.add(el.getAsInt());
        }
    }

    /**
     * Returns def when the key is absent, JSON null or not convertible; Gson also parses numeric
     * strings, so "12" gives 12 while "abc" gives def.
     */
    private static int optInt(JsonObject o, String key, int def) {
        if (!o.has(key) || o.get(key).isJsonNull()) return def;
        try { return o.get(key).getAsInt(); } catch (Exception e) { return def; }
    }

    /**
     * Returns def when the key is absent, JSON null or cannot be read as a boolean, such as an
     * object or array.
     */
    private static boolean optBool(JsonObject o, String key, boolean def) {
        if (!o.has(key) || o.get(key).isJsonNull()) return def;
        try { return o.get(key).getAsBoolean(); } catch (Exception e) { return def; }
    }

    /**
     * Returns def when the key is absent, JSON null or not convertible; a number comes back as its
     * text, so 42 gives "42".
     */
    private static String optString(JsonObject o, String key, String def) {
        if (!o.has(key) || o.get(key).isJsonNull()) return def;
        try { return o.get(key).getAsString(); } catch (Exception e) { return def; }
    }

    /**
     * Returns null both when the key is absent and when its text is not a valid ISO-8601 instant.
     */
    private static Instant optInstant(JsonObject o, String key) {
        String s = optString(o, key, null);
        if (s == null) return null;
        try { return Instant.parse(s); } catch (Exception e) { return null; }
    }
}
