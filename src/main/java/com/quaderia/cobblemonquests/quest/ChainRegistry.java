/*
 * Holds the in-memory quest chains keyed by id. reload fills this map from every .conf file in the
 * chains config folder through ChainLoader. If that folder has no .conf files, the bundled
 * defaults are copied in before the scan. put and delete change only the map; writing to disk is
 * done by ChainPersister. validateAgainst checks every step id against a QuestRegistry and logs
 * the blank and unknown ones.
 */
package com.quaderia.cobblemonquests.quest;

import com.quaderia.cobblemonquests.CobblemonQuests;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads quest chains from {@code <config>/cobblemonquests/chains/*.conf}.
 *
 * <p>Companion to {@link QuestRegistry}: chains are grouping metadata over
 * existing quests. Step ids that don't resolve to a quest are reported by
 * {@link #validateAgainst}.
 */
public final class ChainRegistry {
	/**
	 * Names of resources in the bundled default_chains folder, copied only into a chains folder
	 * that holds no .conf file.
	 */
	private static final String[] DEFAULT_CHAINS = {"starter_chain.conf"};

	/**
	 * LinkedHashMap keeps scan order, which chainsContaining and validateAgainst follow; a later
	 * file with the same id replaces the earlier chain but keeps its position.
	 */
	private final Map<String, QuestChain> chains = new LinkedHashMap<>();

	/** Reloads the registry from disk. Safe to call repeatedly. */
	public synchronized void reload() {
		// Clearing first drops chains whose files are gone, along with entries added through put
		// but never saved.
		chains.clear();
		Path dir = FabricLoader.getInstance().getConfigDir().resolve("cobblemonquests").resolve("chains");
		try {
			Files.createDirectories(dir);
		} catch (IOException e) {
			CobblemonQuests.LOGGER.error("[CobblemonQuests] Failed to create chains dir", e);
			// If the folder can't be created, the registry is left empty.
			return;
		}
		// Defaults are seeded only into an empty folder, so deleted or edited defaults are not
		// restored while any other .conf file exists.
		if (isEmpty(dir)) {
			for (String name : DEFAULT_CHAINS) copyDefault(name, dir);
		}
		try (var stream = Files.newDirectoryStream(dir, "*.conf")) {
			for (Path file : stream) {
				try {
					QuestChain c = ChainLoader.loadFromFile(file);
					// A null result means ChainLoader found the file invalid and has already
					// logged it.
					if (c != null) chains.put(c.id, c);
				} catch (Exception e) {
					CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to load chain {}: {}", file.getFileName(), e.toString());
				}
			}
		} catch (IOException e) {
			CobblemonQuests.LOGGER.error("[CobblemonQuests] Failed to scan chains directory", e);
		}
		CobblemonQuests.LOGGER.info("[CobblemonQuests] Loaded {} quest chain(s).", chains.size());
	}

	private boolean isEmpty(Path dir) {
		try (var s = Files.newDirectoryStream(dir, "*.conf")) {
			// An error while listing counts as not empty, so no defaults are copied into an
			// unreadable folder.
			return !s.iterator().hasNext();
		} catch (IOException e) { return false; }
	}

	private void copyDefault(String name, Path dir) {
		try (var in = ChainRegistry.class.getResourceAsStream("/assets/cobblemonquests/default_chains/" + name)) {
			// A missing bundled resource is skipped without logging.
			if (in == null) return;
			Files.copy(in, dir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to copy default chain {}: {}", name, e.toString());
		}
	}

	public QuestChain get(String id) { return chains.get(id); }
	/**
	 * The returned view is read-only but live, so it reflects later reloads, puts and deletes.
	 */
	public Collection<QuestChain> all() { return Collections.unmodifiableCollection(chains.values()); }
	public int size() { return chains.size(); }

	public synchronized void put(QuestChain chain) {
		if (chain != null) chains.put(chain.id, chain);
	}

	public synchronized boolean delete(String id) {
		return chains.remove(id) != null;
	}

	/** Chains that contain the given quest id, in registry order. */
	public List<QuestChain> chainsContaining(String questId) {
		List<QuestChain> out = new ArrayList<>();
		// A chain appears once in the result even if the quest id occurs in several of its steps.
		for (QuestChain c : chains.values()) if (c.steps.contains(questId)) out.add(c);
		return out;
	}

	/**
	 * Walk every chain and warn on step ids that are empty or don't exist in
	 * the quest registry, then log a summary.
	 */
	public void validateAgainst(QuestRegistry questRegistry) {
		if (questRegistry == null) return;
		int dangling = 0;
		for (QuestChain chain : chains.values()) {
			// Messages number steps from 1, so index 0 is logged as step 1.
			for (int i = 0; i < chain.steps.size(); i++) {
				String questId = chain.steps.get(i);
				if (questId == null || questId.isBlank()) {
					CobblemonQuests.LOGGER.warn(
						"[CobblemonQuests] Chain '{}' step {} has empty quest id.",
						chain.id, i + 1);
					dangling++;
					continue;
				}
				if (questRegistry.get(questId) == null) {
					CobblemonQuests.LOGGER.warn(
						"[CobblemonQuests] Chain '{}' step {}/{} references unknown quest '{}' — "
							+ "players will get stuck on this step. Add the quest or remove the reference.",
						chain.id, i + 1, chain.steps.size(), questId);
					dangling++;
				}
			}
		}
		// Each blank or unknown step adds one to the dangling count, and one summary line reports
		// the total.
		if (dangling == 0) {
			CobblemonQuests.LOGGER.info(
				"[CobblemonQuests] All chain step references resolve to valid quests ({} chain(s)).",
				chains.size());
		} else {
			CobblemonQuests.LOGGER.warn(
				"[CobblemonQuests] {} chain step reference(s) dangling — see warnings above.", dangling);
		}
	}
}
