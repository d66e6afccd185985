/*
 * Reads one HOCON chain file into a QuestChain. loadFromFile loads the node tree, and parse then
 * requires an id and a non-empty steps list and fills display and other defaults. Any failure
 * inside parse is logged with the file name and becomes null, while errors from loading the file
 * itself go to the caller.
 */
package com.quaderia.cobblemonquests.quest;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.ConfigLoader;
import com.quaderia.cobblemonquests.reward.Reward;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.hocon.HoconConfigurationLoader;

/**
 * Parses {@code <config>/cobblemonquests/chains/<id>.conf} into a
 * {@link QuestChain}. Invalid files are logged and yield {@code null}.
 */
public final class ChainLoader {
	private ChainLoader() {}

	public static QuestChain loadFromFile(Path file) throws IOException {
		HoconConfigurationLoader loader = HoconConfigurationLoader.builder()
			.path(file).build();
		ConfigurationNode root = loader.load();
		// Only parsing is guarded here; a failure in load above is not caught and reaches the
		// caller.
		try {
			return parse(root);
		} catch (Exception e) {
			CobblemonQuests.LOGGER.warn("[CobblemonQuests] Skipping invalid chain file {}: {}", file.getFileName(),
				e.toString());
			return null;
		}
	}

	private static QuestChain parse(ConfigurationNode root) throws Exception {
		String id = root.node("id").getString();
		if (id == null || id.isBlank()) {
			throw new IllegalArgumentException("missing 'id'");
		}
		ConfigurationNode display = root.node("display");
		// The display name falls back to the chain id when display.name is absent.
		String name = display.node("name").getString(id);
		String icon = display.node("icon").getString("minecraft:chain");
		List<String> desc = new ArrayList<>();
		// A description that can't be read as a string list is silently dropped, leaving the chain
		// with no description lines.
		try {
			List<String> raw = display.node("description").getList(String.class);
			if (raw != null) desc.addAll(raw);
		} catch (Exception ignored) {}
		List<String> steps;
		// An unreadable steps node is handled like a missing one, so both end in the empty-steps
		// error below.
		try {
			steps = root.node("steps").getList(String.class);
			if (steps == null) steps = List.of();
		} catch (Exception e) {
			steps = List.of();
		}
		if (steps.isEmpty()) {
			throw new IllegalArgumentException(id + ": empty steps list");
		}
		List<Reward> rewards = ConfigLoader
			.parseRewardList(root.node("rewards"));
		// Missing flags default to not loopable and "Normal" difficulty.
		boolean loopable = root.node("loopable").getBoolean(false);
		String difficulty = root.node("difficulty").getString("Normal");
		return new QuestChain(id, name, desc, icon, steps, rewards, loopable, difficulty);
	}
}
