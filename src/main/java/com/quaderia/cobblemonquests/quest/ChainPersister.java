/*
 * Writes and removes chain files named <id>.conf in the cobblemonquests/chains folder of the
 * Fabric config directory. save rebuilds a HOCON node tree from a QuestChain's fields, with one
 * list entry per reward, and writes it out. delete removes the file. Both methods report their
 * outcome as a boolean instead of throwing.
 */
package com.quaderia.cobblemonquests.quest;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.reward.Reward;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.hocon.HoconConfigurationLoader;

/**
 * Disk writer for {@link QuestChain}s. Saves build a fresh Configurate root
 * node and write it via {@code HoconConfigurationLoader.save}.
 */
public final class ChainPersister {
	private ChainPersister() {}

	/**
	 * The chain id is used unchanged as the file name; ChainLoader reads the id back from the id
	 * key, not from the file name.
	 */
	public static Path resolveChainFile(String chainId) {
		return FabricLoader.getInstance().getConfigDir()
			.resolve("cobblemonquests").resolve("chains")
			.resolve(chainId + ".conf");
	}

	/** Write {@code chain} to disk. Returns true on success. */
	public static boolean save(QuestChain chain) {
		// Chains without a usable id are rejected before any disk access, since the id names the
		// file.
		if (chain == null || chain.id == null || chain.id.isBlank()) return false;
		Path file = resolveChainFile(chain.id);
		// If the folder can't be created, the save returns false without logging.
		try { Files.createDirectories(file.getParent()); } catch (IOException e) { return false; }
		HoconConfigurationLoader loader = HoconConfigurationLoader.builder().path(file).build();
		try {
			// A fresh root means keys from the previous file that aren't set below are not carried
			// over.
			ConfigurationNode root = loader.createNode();
			root.node("id").set(chain.id);
			root.node("difficulty").set(chain.difficulty);
			root.node("loopable").set(chain.loopable);
			ConfigurationNode display = root.node("display");
			display.node("name").set(chain.displayName);
			display.node("icon").set(chain.icon);
			display.node("description").setList(String.class, new ArrayList<>(chain.description));
			root.node("steps").setList(String.class, new ArrayList<>(chain.steps));
			ConfigurationNode rewards = root.node("rewards");
			for (Reward r : chain.rewards) {
				ConfigurationNode n = rewards.appendListNode();
				// The reward type is stored as the lowercase enum name.
				n.node("type").set(r.type.name().toLowerCase(Locale.ROOT));
				// Only non-default reward fields are written: a null or zero amount, a count of 1
				// or less, and a null item, key or command are all left out. toPlainString avoids
				// exponent form, so 1E+3 is written as "1000".
				if (r.amount != null && r.amount.signum() != 0) n.node("amount").set(r.amount.toPlainString());
				if (r.item != null) n.node("item").set(r.item);
				if (r.count > 1) n.node("count").set(r.count);
				if (r.key != null) n.node("key").set(r.key);
				if (r.command != null) n.node("command").set(r.command);
			}
			loader.save(root);
			return true;
		} catch (Exception e) {
			CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to save chain {}: {}", chain.id, e.toString());
			return false;
		}
	}

	/** Delete a chain file from disk. Returns true if it existed and was removed. */
	public static boolean delete(String chainId) {
		try {
			// Returns false when no file was there, and also on any other IO error.
			return Files.deleteIfExists(resolveChainFile(chainId));
		} catch (IOException e) { return false; }
	}
}
