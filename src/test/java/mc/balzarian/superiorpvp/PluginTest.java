/*
 * Sets up each test: a new server in a temporary folder, the plug-in loaded from the built
 * classes, an optional config.yml written before enabling, and then the player Alex joined.
 * Subclasses read results through the helpers, which strip colours from lore and read values under
 * the plug-in's own keys.
 */
package mc.balzarian.superiorpvp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.Entities;
import standin.StandInServer;

/**
 * Starts the plug-in as a server does: loaded from target/classes, enabled, with one player online.
 */
public abstract class PluginTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected StandInServer server;
	protected JavaPlugin plugin;
	protected Entities.OnlinePlayer player;

	@Before
	public void start() throws Exception {
		start(null);
	}

	/**
	 * A new server; a config.yml with this text is in place before the plug-in is enabled.
	 */
	protected void start(String config) throws Exception {
		// Calling start again from a test replaces server, plugin and player, so older references
		// point at the old server.
		server = new StandInServer(folder.newFolder());
		plugin = server.load(new File("target/classes"));
		// The file is written after loading but before enabling, so the plug-in finds it on
		// enable; the data folder is known only once the plug-in is loaded.
		if (config != null) {
			writeConfig(config);
		}
		server.enable();
		player = server.join("Alex");
	}

	protected File configFile() {
		return new File(plugin.getDataFolder(), "config.yml");
	}

	protected void writeConfig(String text) throws Exception {
		// The data folder may not exist before the first enable.
		configFile().getParentFile().mkdirs();
		Files.write(configFile().toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected static List<String> lore(ItemStack item) {
		List<String> lines = new ArrayList<>();
		// This throws when the item has no lore, so tests check getLore() for null directly
		// instead.
		for (String line : item.getItemMeta().getLore()) {
			lines.add(ChatColor.stripColor(line));
		}
		return lines;
	}

	protected double stored(ItemStack item, String key) {
		// Unboxing makes this throw when the key is absent.
		return item.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(plugin, key), PersistentDataType.DOUBLE);
	}

	protected static ItemStack enchanted(ItemStack item, Enchantment enchantment, int level) {
		item.addEnchantments(Collections.singletonMap(enchantment, level));
		return item;
	}

	/**
	 * Crafted iron armour on the player: helmet, chestplate, leggings and boots, 30% in all.
	 */
	protected void wearIronArmour() {
		Material[] pieces = { Material.IRON_HELMET, Material.IRON_CHESTPLATE, Material.IRON_LEGGINGS, Material.IRON_BOOTS };
		for (int i = 0; i < pieces.length; i++) {
			// Slot 39 − i puts the helmet in slot 39, down to the boots in 36, the player
			// inventory's armour slots.
			player.getInventory().setItem(39 - i, server.craft(pieces[i]));
		}
	}
}
