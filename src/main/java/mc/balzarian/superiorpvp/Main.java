/*
 * Plugin entry point that holds the shared static state used by the other classes: plugin, config
 * and the resolved command. On enable it loads config.yml, registers defaults taken from D, and
 * saves only if the file was readable. It then calls D.initialize and registers Events. The
 * superiorpvp reload subcommand reloads and re-saves the file, then calls D.reload; tab completion
 * offers that one subcommand.
 */
package mc.balzarian.superiorpvp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	
	/**
	 * Shown in the console enable and disable messages, printed as 2.0.
	 */
	private final static double VERSION = 2.0;
	
	/**
	 * Set by createConfig; reloadConfig and saveCF write through it, so createConfig must run
	 * first.
	 */
	private static File f;
	
	/**
	 * False when config.yml could not be parsed on enable, so it is not saved over with the defaults.
	 */
	private static boolean readable;
	
	/**
	 * Shared static configuration read by the other classes after onEnable has filled it.
	 */
	public static FileConfiguration config;
	
	public static Plugin plugin;
	
	public static Command COMMAND;
	
	@Override
	public void onEnable() {
		plugin = this;
		// Resolved here, since the server registers plugin.yml's commands only after it loads this class.
		COMMAND = Bukkit.getPluginCommand("superiorpvp");
		createConfig();
		
		// Defaults are keyed by section path. Each armor material has one Defence value and four
		// Probability values, whose array indices map 0 to Helmet, 1 to Chestplate, 2 to Leggings
		// and 3 to Boots.
		config.addDefault("Weapon.Wooden", D.wooden_sword_default);
		config.addDefault("Weapon.Stone", D.stone_sword_default);
		config.addDefault("Weapon.Golden", D.golden_sword_default);
		config.addDefault("Weapon.Iron", D.iron_sword_default);
		config.addDefault("Weapon.Diamond", D.diamond_sword_default);
		config.addDefault("Weapon.Netherite", D.netherite_sword_default);
		
		config.addDefault("Weapon.Bow", D.bow_default);
		
		config.addDefault("Armor.Leather.Defence", D.leather_defence_default);
		config.addDefault("Armor.Leather.Probability.Helmet", D.leather_piece_default[0]);
		config.addDefault("Armor.Leather.Probability.Chestplate", D.leather_piece_default[1]);
		config.addDefault("Armor.Leather.Probability.Leggings", D.leather_piece_default[2]);
		config.addDefault("Armor.Leather.Probability.Boots", D.leather_piece_default[3]);
		
		config.addDefault("Armor.Chain.Defence", D.chain_defence_default);
		config.addDefault("Armor.Chain.Probability.Helmet", D.chain_piece_default[0]);
		config.addDefault("Armor.Chain.Probability.Chestplate", D.chain_piece_default[1]);
		config.addDefault("Armor.Chain.Probability.Leggings", D.chain_piece_default[2]);
		config.addDefault("Armor.Chain.Probability.Boots", D.chain_piece_default[3]);
		
		config.addDefault("Armor.Golden.Defence", D.golden_defence_default);
		config.addDefault("Armor.Golden.Probability.Helmet", D.golden_piece_default[0]);
		config.addDefault("Armor.Golden.Probability.Chestplate", D.golden_piece_default[1]);
		config.addDefault("Armor.Golden.Probability.Leggings", D.golden_piece_default[2]);
		config.addDefault("Armor.Golden.Probability.Boots", D.golden_piece_default[3]);
		
		config.addDefault("Armor.Iron.Defence", D.iron_defence_default);
		config.addDefault("Armor.Iron.Probability.Helmet", D.iron_piece_default[0]);
		config.addDefault("Armor.Iron.Probability.Chestplate", D.iron_piece_default[1]);
		config.addDefault("Armor.Iron.Probability.Leggings", D.iron_piece_default[2]);
		config.addDefault("Armor.Iron.Probability.Boots", D.iron_piece_default[3]);
		
		config.addDefault("Armor.Diamond.Defence", D.diamond_defence_default);
		config.addDefault("Armor.Diamond.Probability.Helmet", D.diamond_piece_default[0]);
		config.addDefault("Armor.Diamond.Probability.Chestplate", D.diamond_piece_default[1]);
		config.addDefault("Armor.Diamond.Probability.Leggings", D.diamond_piece_default[2]);
		config.addDefault("Armor.Diamond.Probability.Boots", D.diamond_piece_default[3]);
		
		config.addDefault("Armor.Netherite.Defence", D.netherite_defence_default);
		config.addDefault("Armor.Netherite.Probability.Helmet", D.netherite_piece_default[0]);
		config.addDefault("Armor.Netherite.Probability.Chestplate", D.netherite_piece_default[1]);
		config.addDefault("Armor.Netherite.Probability.Leggings", D.netherite_piece_default[2]);
		config.addDefault("Armor.Netherite.Probability.Boots", D.netherite_piece_default[3]);
		
		config.addDefault("Enchantment.Sharpness", D.enchant_sharpness_default);
		config.addDefault("Enchantment.Power", D.enchant_power_default);
		
		config.addDefault("Enchantment.Protection", D.enchant_protection_default);
		config.addDefault("Enchantment.ProtectionBlast", D.enchant_blast_default);
		config.addDefault("Enchantment.ProtectionProjectile", D.enchant_projectile_default);
		config.addDefault("Enchantment.ProtectionFire", D.enchant_fire_default);
		config.addDefault("Enchantment.ProtectionFalling", D.enchant_falling_default);
		
		config.addDefault("Attribute.Name.Attack", D.attack_name_default);
		config.addDefault("Attribute.Name.Range", D.range_name_default);
		config.addDefault("Attribute.Name.Defence", D.defence_name_default);
		
		// With copyDefaults, saving writes only missing keys. Values already in the file stay as
		// they are, and a file that could not be read stays untouched.
		config.options().copyDefaults(true);
		if(readable) {
			saveCF();
		}
		
		// Called only after every default has been added and the file saved.
		D.initialize();
		
		Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "[SuperiorPvp v" + VERSION + "]" + ChatColor.GREEN + " enabled!");
		
		// Registered last, after plugin is set, because Events schedules tasks on Main.plugin.
		Bukkit.getPluginManager().registerEvents(new Events(), this);
	}
	
	@Override
	public void onDisable() {
		Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "[SuperiorPvp v" + VERSION + "]" + ChatColor.RED + " disabled!");
	}
	
	/**
	 * Creates the data folder if needed and an empty file if missing; createNewFile returns false
	 * without error when the file exists. It then loads the file into a fresh YamlConfiguration,
	 * and any exception marks the file unreadable.
	 */
	public void createConfig() {
		f = new File(getDataFolder(), "config.yml");
		if (!f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}
		if (f.exists()) {
			config = YamlConfiguration.loadConfiguration(f);
		}
		try {
			f.createNewFile();
			config = new YamlConfiguration();
			config.load(f);
			readable = true;
		} catch (Exception e) {
			readable = false;
			e.printStackTrace();
		}
	}
	
	/**
	 * Overrides JavaPlugin's reloadConfig and reloads into the same static config object. The
	 * defaults added in onEnable stay attached, so the following save writes any keys missing from
	 * the edited file. Failures are only printed.
	 */
	public void reloadConfig() {
		try {
			config.load(f);
			config.save(f);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	public static void saveCF() {
		try {
			config.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returning false for non-player senders makes Bukkit print the usage from plugin.yml. Player
	 * senders always get true, so only this method's own help text is shown.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!(sender instanceof Player)) {
			return false;
		}
		
		Player player = (Player) sender;
		
		if(command.equals(COMMAND)) {
			String help = ChatColor.RED + "Usage: " + ChatColor.AQUA + "/" + command.getLabel() + " reload";
			if(args.length < 1) {
				player.sendMessage(help);
			}else {
				if(args[0].equalsIgnoreCase("reload")) {
					reloadConfig();
					player.sendMessage(ChatColor.AQUA + "Reloading configuration file...");
					player.playSound(player.getEyeLocation(), Sound.BLOCK_NOTE_BLOCK_XYLOPHONE, 2, 2);
					// Called after the file has been reloaded into config.
					D.reload();
				}else {
					player.sendMessage(help);
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Returning null lets the server fall back to its default completion, while an empty list
	 * offers nothing. Only the first argument gets filtered subcommand suggestions.
	 */
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		if(!(sender instanceof Player)) {
			return null;
		}
		
		List<String> list = new ArrayList<String>();
		
		if(!command.equals(COMMAND)) {
			return null;
		}
		
		if(args.length < 1) {
			return null;
		}else if(args.length < 2) {
			return subcommands(args[0]);
		}else if(args.length >= 2) {
			return list;
		}
		
		return null;
	}
	
	/**
	 * Built lazily on the first completion request and then reused.
	 */
	public static List<String> subcommands;
	
	public static List<String> subcommands(String prefix){
		if(subcommands == null) {
			subcommands = new ArrayList<String>();
			subcommands.add("reload");
		}
		
		return reduce(subcommands, prefix);
	}
	
	/**
	 * Matches by case-insensitive prefix while keeping the list order, so "RE" matches "reload"
	 * and an empty prefix matches every entry.
	 */
	public static List<String> reduce(List<String> list, String prefix){
		List<String> matches = new ArrayList<String>();
		for (String entry : list) {
			if (entry.toLowerCase().startsWith(prefix.toLowerCase())) {
				matches.add(entry);
			}
		}
		return matches;
	}
}
