/*
 * Builds a lookup of template weapon and armor items keyed by material, each stamped through D's
 * writer methods with the matching values held in D, and provides helpers for combat checks and
 * config reading. The config helpers read Main.config and fall back to the caller's default, with
 * a red console warning, when a value is absent, of the wrong type or not positive. initialize
 * reads D's fields at call time, so the templates reflect whatever D holds when it runs. Materials
 * that only some servers have are looked up by name, and their entries are skipped where absent.
 */
package mc.balzarian.superiorpvp;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class T
{
	/**
	 * Holds one template item per material, rebuilt whenever initialize runs.
	 */
	public static Map<Material, ItemStack> map = new HashMap<Material, ItemStack>();
	
	public static void initialize()
	{
		// Clearing first means the map afterwards holds only the entries this run puts, not
		// leftovers from an earlier run.
		map.clear();
		
		map.put(Material.WOODEN_SWORD, D.writeDefaultAttack(new ItemStack(Material.WOODEN_SWORD), D.wooden_sword));
		map.put(Material.STONE_SWORD, D.writeDefaultAttack(new ItemStack(Material.STONE_SWORD), D.stone_sword));
		map.put(Material.GOLDEN_SWORD, D.writeDefaultAttack(new ItemStack(Material.GOLDEN_SWORD), D.golden_sword));
		map.put(Material.IRON_SWORD, D.writeDefaultAttack(new ItemStack(Material.IRON_SWORD), D.iron_sword));
		map.put(Material.DIAMOND_SWORD, D.writeDefaultAttack(new ItemStack(Material.DIAMOND_SWORD), D.diamond_sword));
		
		// Netherite items only exist on newer server versions
		Material m;
		// getMaterial returns null when the running server's Material enum lacks the name, so the
		// entry is skipped instead of failing on a missing constant.
		if((m = getMaterial("NETHERITE_SWORD")) != null)
		{
			map.put(m, D.writeDefaultAttack(new ItemStack(m), D.netherite_sword));
		}

		map.put(Material.BOW, D.writeDefaultRange(new ItemStack(Material.BOW), D.bow));
		
		// Piece index 0 is the helmet, then 1 chestplate, 2 leggings and 3 boots, the same order
		// getIntList returns.
		map.put(Material.LEATHER_HELMET, D.writeDefaultProtection(new ItemStack(Material.LEATHER_HELMET), D.leather_armor, D.leather_piece[0], D.leather_amount));
		map.put(Material.CHAINMAIL_HELMET, D.writeDefaultProtection(new ItemStack(Material.CHAINMAIL_HELMET), D.chain_armor, D.chain_piece[0], D.chain_amount));
		map.put(Material.GOLDEN_HELMET, D.writeDefaultProtection(new ItemStack(Material.GOLDEN_HELMET), D.golden_armor, D.golden_piece[0], D.golden_amount));
		map.put(Material.IRON_HELMET, D.writeDefaultProtection(new ItemStack(Material.IRON_HELMET), D.iron_armor, D.iron_piece[0], D.iron_amount));
		map.put(Material.DIAMOND_HELMET, D.writeDefaultProtection(new ItemStack(Material.DIAMOND_HELMET), D.diamond_armor, D.diamond_piece[0], D.diamond_amount));
		
		if((m = getMaterial("NETHERITE_HELMET")) != null)
		{
			map.put(m, D.writeDefaultProtection(new ItemStack(m), D.netherite_armor, D.netherite_piece[0], D.netherite_amount));
		}

		map.put(Material.LEATHER_CHESTPLATE, D.writeDefaultProtection(new ItemStack(Material.LEATHER_CHESTPLATE), D.leather_armor, D.leather_piece[1], D.leather_amount));
		map.put(Material.CHAINMAIL_CHESTPLATE, D.writeDefaultProtection(new ItemStack(Material.CHAINMAIL_CHESTPLATE), D.chain_armor, D.chain_piece[1], D.chain_amount));
		map.put(Material.GOLDEN_CHESTPLATE, D.writeDefaultProtection(new ItemStack(Material.GOLDEN_CHESTPLATE), D.golden_armor, D.golden_piece[1], D.golden_amount));
		map.put(Material.IRON_CHESTPLATE, D.writeDefaultProtection(new ItemStack(Material.IRON_CHESTPLATE), D.iron_armor, D.iron_piece[1], D.iron_amount));
		map.put(Material.DIAMOND_CHESTPLATE, D.writeDefaultProtection(new ItemStack(Material.DIAMOND_CHESTPLATE), D.diamond_armor, D.diamond_piece[1], D.diamond_amount));

		if((m = getMaterial("NETHERITE_CHESTPLATE")) != null)
		{
			map.put(m, D.writeDefaultProtection(new ItemStack(m), D.netherite_armor, D.netherite_piece[1], D.netherite_amount));
		}
		
		map.put(Material.LEATHER_LEGGINGS, D.writeDefaultProtection(new ItemStack(Material.LEATHER_LEGGINGS), D.leather_armor, D.leather_piece[2], D.leather_amount));
		map.put(Material.CHAINMAIL_LEGGINGS, D.writeDefaultProtection(new ItemStack(Material.CHAINMAIL_LEGGINGS), D.chain_armor, D.chain_piece[2], D.chain_amount));
		map.put(Material.GOLDEN_LEGGINGS, D.writeDefaultProtection(new ItemStack(Material.GOLDEN_LEGGINGS), D.golden_armor, D.golden_piece[2], D.golden_amount));
		map.put(Material.IRON_LEGGINGS, D.writeDefaultProtection(new ItemStack(Material.IRON_LEGGINGS), D.iron_armor, D.iron_piece[2], D.iron_amount));
		map.put(Material.DIAMOND_LEGGINGS, D.writeDefaultProtection(new ItemStack(Material.DIAMOND_LEGGINGS), D.diamond_armor, D.diamond_piece[2], D.diamond_amount));

		if((m = getMaterial("NETHERITE_LEGGINGS")) != null)
		{
			map.put(m, D.writeDefaultProtection(new ItemStack(m), D.netherite_armor, D.netherite_piece[2], D.netherite_amount));
		}
		
		map.put(Material.LEATHER_BOOTS, D.writeDefaultProtection(new ItemStack(Material.LEATHER_BOOTS), D.leather_armor, D.leather_piece[3], D.leather_amount));
		map.put(Material.CHAINMAIL_BOOTS, D.writeDefaultProtection(new ItemStack(Material.CHAINMAIL_BOOTS), D.chain_armor, D.chain_piece[3], D.chain_amount));
		map.put(Material.GOLDEN_BOOTS, D.writeDefaultProtection(new ItemStack(Material.GOLDEN_BOOTS), D.golden_armor, D.golden_piece[3], D.golden_amount));
		map.put(Material.IRON_BOOTS, D.writeDefaultProtection(new ItemStack(Material.IRON_BOOTS), D.iron_armor, D.iron_piece[3], D.iron_amount));
		map.put(Material.DIAMOND_BOOTS, D.writeDefaultProtection(new ItemStack(Material.DIAMOND_BOOTS), D.diamond_armor, D.diamond_piece[3], D.diamond_amount));

		if((m = getMaterial("NETHERITE_BOOTS")) != null)
		{
			map.put(m, D.writeDefaultProtection(new ItemStack(m), D.netherite_armor, D.netherite_piece[3], D.netherite_amount));
		}
	}
	
	public static boolean isCritical(Player player)
	{
		// All three must hold: in the air, moving down faster than 0.08 and not sprinting. For
		// example, Y velocity -0.2 while walking gives true, while -0.05 or any sprint gives
		// false.
		if((!player.isOnGround()) && (player.getVelocity().getY() < -0.08) && (!player.isSprinting()))
		{
			return true;
		}
		return false;
	}
	
	public static double sweeping(Player player, double damage)
	{
		// A missing or empty main hand, or an item without Sweeping Edge, yields the constant 1
		// and not a value scaled by damage.
		ItemStack item = player.getInventory().getItemInMainHand();
		if(item == null)
		{
			return 1D;
		}
		if(!item.containsEnchantment(Enchantment.SWEEPING_EDGE))
		{
			return 1D;
		}
		int level = item.getEnchantmentLevel(Enchantment.SWEEPING_EDGE);
		
		// Levels 1 to 3 return a share of damage, so damage 8 gives 4.0, 5.36 and 6.0
		// respectively; any other level returns damage unchanged.
		if(level == 1)
		{
			return damage * 0.5;
		}
		else if(level == 2)
		{
			return damage * 0.67;
		}
		else if(level == 3)
		{
			return damage * 0.75;
		}
		return damage;
	}
	
	public static String getString(String path, String defaultValue, String error)
	{
		// isString is false both when the path is absent and when it holds a non-text value, and
		// both cases take the default.
		if(!Main.config.isString(path))
		{
			Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[SuperiorPvp] " + ChatColor.RED + "Could not find value for " + error + ", set to default value!");
			return defaultValue;
		}
		String value = Main.config.getString(path);
		// An empty string counts as invalid and is replaced by the default, so a setting can never
		// be read as blank.
		if(value.isEmpty())
		{
			Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[SuperiorPvp] " + ChatColor.RED + "Invalid name for " + error + ", set to default value!");
			return defaultValue;
		}
		return value;
	}
	
	public static int getInt(String path, int defaultValue, String error)
	{
		if(!Main.config.isInt(path))
		{
			Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[SuperiorPvp] " + ChatColor.RED + "Could not find value for " + error + ", set to default value!");
			return defaultValue;
		}
		int value = Main.config.getInt(path);
		// Zero and negative numbers are rejected, so no setting read through here can be zero; a
		// configured 0 turns into the default.
		if(value <= 0)
		{
			Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[SuperiorPvp] " + ChatColor.RED + "Invalid value for " + error + ", set to default value!");
			return defaultValue;
		}
		return value;
	}
	
	public static double getDouble(String path, double defaultValue, String error)
	{
		// Bukkit reads a whole number written without a decimal point as an integer, so that is
		// taken too.
		if(!Main.config.isDouble(path) && !Main.config.isInt(path))
		{
			Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[SuperiorPvp] " + ChatColor.RED + "Could not find value for " + error + ", set to default value!");
			return defaultValue;
		}
		// getDouble widens a whole number such as 5 to 5.0, which is why the integer case above is
		// accepted.
		double value = Main.config.getDouble(path);
		// As with getInt, only strictly positive values pass; 0.0 takes the default.
		if(value <= 0D)
		{
			Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[SuperiorPvp] " + ChatColor.RED + "Invalid value for " + error + ", set to default value!");
			return defaultValue;
		}
		return value;
	}
	
	public static double isInRange(double value, double max, double fallback, String error)
	{
		// Only the upper bound is checked and a value equal to max passes; with max 1.0, 1.5 gives
		// the fallback. The lower bound is left to the positive checks in getInt and getDouble.
		if(value > max)
		{
			Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[SuperiorPvp] " + ChatColor.RED + "Value out of range for " + error + ", set to default value!");
			return fallback;
		}
		return value;
	}
	
	/**
	 * The defaults array needs at least four entries, in the order helmet, chestplate, leggings,
	 * boots, the same order as the piece indexes used in initialize. Each slot falls back to its
	 * own default on its own.
	 */
	public static int[] getIntList(String path, int[] defaults, String error)
	{
		// With path "Armor" the four keys read are "Armor.Helmet", "Armor.Chestplate",
		// "Armor.Leggings" and "Armor.Boots", and the error label gets the slot name appended for
		// the warning.
		int helmet = T.getInt(path + ".Helmet", defaults[0], error + " Helmet");
		int chestplate = T.getInt(path + ".Chestplate", defaults[1], error + " Chestplate");
		int leggings = T.getInt(path + ".Leggings", defaults[2], error + " Leggings");
		int boots = T.getInt(path + ".Boots", defaults[3], error + " Boots");
		
		return new int[] {helmet, chestplate, leggings, boots};
		
	}
	
	public static Material getMaterial(String name)
	{
		try
		{
			// valueOf throws for a name the enum lacks; any exception is caught and reported as
			// null, which callers test before use.
			return Material.valueOf(name);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	// Rounds to two decimal places
	public static double round(double value) 
	{
		// Adding 0.005 before the int cast truncates the scaled value, giving half-up rounding for
		// positive input: 3.456 becomes 346.1, then 346, then 3.46; 2.004 becomes 200.9, then 200,
		// then 2.0.
		int i = (int) ((value + 0.005) * 100);
		return i / 100.00;
	}
}
