/*
 * Keeps the plugin's combat settings in static fields and provides the helpers that store attack,
 * range and defence numbers in an item's persistent data, show them as a lore line and turn a
 * player's gear into damage multipliers. initialize must run first, because it creates the
 * NamespacedKeys that every item helper reads and then calls reload to fill the settings. Values
 * under the "_default" keys are base values. newAttack, newRange and newProtection rebuild the
 * current value from that base and the item's enchantment level, then store it through a write
 * method. Each write method stores the value and calls its update method to rewrite the lore.
 * Every reader returns -1 for a null item, an item without meta or a missing key, and callers
 * treat any negative result as "nothing stored".
 */
package mc.balzarian.superiorpvp;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class D {
	/**
	 * Fallback labels passed alongside each name setting in reload; lore is built from the
	 * attack_name, range_name and defence_name fields, not from these.
	 */
	public static String
	attack_name_default = "Attack Damage",
	range_name_default = "Range Damage",
	defence_name_default = "Defence";

	public static double
	wooden_sword_default = 4.0,
	stone_sword_default = 5.0,
	golden_sword_default = 4.0,
	iron_sword_default = 6.0,
	diamond_sword_default = 7.0,
	netherite_sword_default = 8.0,
	bow_default = 8.5;

	/**
	 * Four weights per armour material; reload sums indices 0 to 3 into the matching *_amount, so
	 * each loaded list needs at least four entries. With these defaults the sum is 5+8+7+4 = 24.
	 */
	public static int[]
	leather_piece_default = {5, 8, 7, 4},
	chain_piece_default = {5, 8, 7, 4},
	golden_piece_default = {5, 8, 7, 4},
	iron_piece_default = {5, 8, 7, 4},
	diamond_piece_default = {5, 8, 7, 4},
	netherite_piece_default = {5, 8, 7, 4};

	/**
	 * Whole-set defence per material, in percent; reload divides each by its *_amount to get the
	 * per-weight *_armor value.
	 */
	public static double
	leather_defence_default = 10.2,
	chain_defence_default = 25.2,
	golden_defence_default = 20.4,
	iron_defence_default = 30.0,
	diamond_defence_default = 40.2,
	netherite_defence_default = 50.4;

	/**
	 * Percentages per enchantment level; reload divides them by 100, and adds 1 only for
	 * sharpness, power and protection.
	 */
	public static double
	enchant_sharpness_default = 7.5,
	enchant_power_default = 12.5,
	enchant_protection_default = 7.5,
	enchant_blast_default = 5.625,
	enchant_projectile_default = 5.625,
	enchant_fire_default = 5.625,
	enchant_falling_default = 18.75;

	public static int[]
	low_durability_default = {59, 59, 59, 59, 59, 55, 80, 75, 65};

	public static String
	attack_name,
	range_name,
	defence_name;

	public static double
	wooden_sword,
	stone_sword,
	golden_sword,
	iron_sword,
	diamond_sword,
	netherite_sword,
	bow;

	public static int[]
	leather_piece,
	chain_piece,
	golden_piece,
	iron_piece,
	diamond_piece,
	netherite_piece;

	/**
	 * Summed from the default arrays so the amounts are already set before reload runs; reload
	 * recomputes them from the loaded lists.
	 */
	public static int
	leather_amount = (leather_piece_default[0]+leather_piece_default[1]+leather_piece_default[2]+leather_piece_default[3]),
	chain_amount = (chain_piece_default[0]+chain_piece_default[1]+chain_piece_default[2]+chain_piece_default[3]),
	golden_amount = (golden_piece_default[0]+golden_piece_default[1]+golden_piece_default[2]+golden_piece_default[3]),
	iron_amount = (iron_piece_default[0]+iron_piece_default[1]+iron_piece_default[2]+iron_piece_default[3]),
	diamond_amount = (diamond_piece_default[0]+diamond_piece_default[1]+diamond_piece_default[2]+diamond_piece_default[3]),
	netherite_amount = (netherite_piece_default[0]+netherite_piece_default[1]+netherite_piece_default[2]+netherite_piece_default[3]);

	/**
	 * The *_armor fields hold defence per unit of weight, e.g. netherite 50.4 / 24 = 2.1 with the
	 * defaults.
	 */
	public static double
	leather_defence,
	chain_defence,
	golden_defence,
	iron_defence,
	diamond_defence,
	netherite_defence,
	
	leather_armor,
	chain_armor,
	golden_armor,
	iron_armor,
	diamond_armor,
	netherite_armor;

	/**
	 * Sharpness, power and protection hold compounding factors above 1; the four protection
	 * variants hold fractions subtracted once per level.
	 */
	public static double
	enchant_sharpness,
	enchant_power,
	enchant_protection,
	enchant_blast,
	enchant_projectile,
	enchant_fire,
	enchant_falling;

	/**
	 * Null until initialize runs; every read or write of item data goes through these keys.
	 */
	public static NamespacedKey
	attack,
	attack_default,
	range,
	range_default,
	defence,
	defence_default,
	defence_difference;


	/**
	 * NamespacedKey needs a Plugin, so Main.plugin must already be assigned before this is called.
	 */
	public static void initialize() {
		attack = new NamespacedKey(Main.plugin, "attack");
		attack_default = new NamespacedKey(Main.plugin, "attack_default");

		range = new NamespacedKey(Main.plugin, "range");
		range_default = new NamespacedKey(Main.plugin, "range_default");

		defence = new NamespacedKey(Main.plugin, "defence");
		defence_default = new NamespacedKey(Main.plugin, "defence_default");
		defence_difference = new NamespacedKey(Main.plugin, "defence_difference");

		// Loads the settings only after all seven keys exist.
		reload();
	}

	/**
	 * Refills every setting and every derived field; the amounts must be recomputed before the
	 * armor division below uses them.
	 */
	public static void reload() {
		attack_name = T.getString("Attribute.Name.Attack", attack_name_default, "Attack Damage Name");
		range_name = T.getString("Attribute.Name.Range", range_name_default, "Range Damage Name");
		defence_name = T.getString("Attribute.Name.Defence", defence_name_default, "Defence Name");

		wooden_sword = T.getDouble("Weapon.Wooden", wooden_sword_default, "Wooden Sword");
		stone_sword = T.getDouble("Weapon.Stone", stone_sword_default, "Stone Sword");
		golden_sword = T.getDouble("Weapon.Golden", golden_sword_default, "Golden Sword");
		iron_sword = T.getDouble("Weapon.Iron", iron_sword_default, "Iron Sword");
		diamond_sword = T.getDouble("Weapon.Diamond", diamond_sword_default, "Diamond Sword");
		netherite_sword = T.getDouble("Weapon.Netherite", netherite_sword_default, "Netherite Sword");
		bow = T.getDouble("Weapon.Bow", bow_default, "Bow");

		leather_piece = T.getIntList("Armor.Leather.Probability", leather_piece_default, "Probability of Leather");
		chain_piece = T.getIntList("Armor.Chain.Probability", chain_piece_default, "Probability of Chain");
		golden_piece = T.getIntList("Armor.Golden.Probability", golden_piece_default, "Probability of Golden");
		iron_piece = T.getIntList("Armor.Iron.Probability", iron_piece_default, "Probability of Iron");
		diamond_piece = T.getIntList("Armor.Diamond.Probability", diamond_piece_default, "Probability of Diamond");
		netherite_piece = T.getIntList("Armor.Netherite.Probability", netherite_piece_default, "Probability of Netherite");

		leather_defence = T.isInRange(T.getDouble("Armor.Leather.Defence", leather_defence_default, "Defence of Leather Armor"), 100, leather_defence_default, "Defence of Leather Armor");
		chain_defence = T.isInRange(T.getDouble("Armor.Chain.Defence", chain_defence_default, "Defence of Chain Armor"), 100, chain_defence_default, "Defence of Chain Armor");
		golden_defence = T.isInRange(T.getDouble("Armor.Golden.Defence", golden_defence_default, "Defence of Golden Armor"), 100, golden_defence_default, "Defence of Golden Armor");
		iron_defence = T.isInRange(T.getDouble("Armor.Iron.Defence", iron_defence_default, "Defence of Iron Armor"), 100, iron_defence_default, "Defence of Iron Armor");
		diamond_defence = T.isInRange(T.getDouble("Armor.Diamond.Defence", diamond_defence_default, "Defence of Diamond Armor"), 100, diamond_defence_default, "Defence of Diamond Armor");
		netherite_defence = T.isInRange(T.getDouble("Armor.Netherite.Defence", netherite_defence_default, "Defence of Netherite Armor"), 100, netherite_defence_default, "Defence of Netherite Armor");

		// Turns a percent into a per-level factor: 7.5 becomes 1.075, and three levels of
		// sharpness compound to 1.075^3 ≈ 1.2423.
		enchant_sharpness = 1+(T.getDouble("Enchantment.Sharpness", enchant_sharpness_default, "Sharpness Enchantment")/100);
		enchant_power = 1+(T.getDouble("Enchantment.Power", enchant_power_default, "Power Enchantment")/100);
		enchant_protection = 1+(T.getDouble("Enchantment.Protection", enchant_protection_default, "Protection Enchantment")/100);
		// Kept as a plain fraction per level: 5.625 becomes 0.05625, which explosionReduce
		// subtracts once for each level.
		enchant_blast = (T.getDouble("Enchantment.ProtectionBlast",  enchant_blast_default, "Blast Protection Enchantment")/100);
		enchant_projectile = (T.getDouble("Enchantment.ProtectionProjectile",  enchant_projectile_default, "Projectile Protection Enchantment")/100);
		enchant_fire = (T.getDouble("Enchantment.ProtectionFire",  enchant_fire_default, "Fire Protection Enchantment")/100);
		enchant_falling = (T.getDouble("Enchantment.ProtectionFalling", enchant_falling_default, "Falling Protection Enchantment")/100);

		// Reads only indices 0 to 3 of each loaded list; any further entries are ignored.
		leather_amount = (leather_piece[0]+leather_piece[1]+leather_piece[2]+leather_piece[3]);
		chain_amount = (chain_piece[0]+chain_piece[1]+chain_piece[2]+chain_piece[3]);
		golden_amount = (golden_piece[0]+golden_piece[1]+golden_piece[2]+golden_piece[3]);
		iron_amount = (iron_piece[0]+iron_piece[1]+iron_piece[2]+iron_piece[3]);
		diamond_amount = (diamond_piece[0]+diamond_piece[1]+diamond_piece[2]+diamond_piece[3]);
		netherite_amount = (netherite_piece[0]+netherite_piece[1]+netherite_piece[2]+netherite_piece[3]);

		// This is double division, so a weight sum of 0 yields Infinity or NaN instead of
		// throwing.
		leather_armor = leather_defence/leather_amount;
		chain_armor = chain_defence/chain_amount;
		golden_armor = golden_defence/golden_amount;
		iron_armor = iron_defence/iron_amount;
		diamond_armor = diamond_defence/diamond_amount;
		netherite_armor = netherite_defence/netherite_amount;
		
		T.initialize();
	}

	/**
	 * A negative read (empty hand, no meta or no stored attack) becomes 1 instead of a sentinel.
	 */
	public static double attack(Player player) {
		double damage = getAttack(player.getInventory().getItemInMainHand());
		if(damage<0) {
			return 1;
		}
		return damage;
	}
	
	/**
	 * Same fallback to 1 as attack, but for a bow passed in directly.
	 */
	public static double range(ItemStack bow) {
		double damage = getRange(bow);
		if(damage<0) {
			return 1;
		}
		return damage;
	}

	/**
	 * Adds the stored defence percentages of the four armour slots, counting empty or unwritten
	 * slots as 0, and returns the remaining fraction: 20+30+25+15 = 90 gives 0.1. Unlike the
	 * *Reduce methods, the result is not clamped at 0.
	 */
	public static double armor(Player player) {
		double
		helmet = getProtection(player.getInventory().getHelmet()),
		chest = getProtection(player.getInventory().getChestplate()),
		legs = getProtection(player.getInventory().getLeggings()),
		boots = getProtection(player.getInventory().getBoots());

		double result = 1 - (
				(helmet<0?0:helmet)+
				(chest<0?0:chest)+
				(legs<0?0:legs)+
				(boots<0?0:boots)
				)/100;

		return result;
	}

	/**
	 * Same as armor(Player) but scales the summed percentage by reduce first: a total of 80 with
	 * reduce 0.5 gives 1 - 0.4 = 0.6.
	 */
	public static double armor(Player player ,double reduce) {
		double
		helmet = getProtection(player.getInventory().getHelmet()),
		chest = getProtection(player.getInventory().getChestplate()),
		legs = getProtection(player.getInventory().getLeggings()),
		boots = getProtection(player.getInventory().getBoots());

		double result = 1 - (
				(helmet<0?0:helmet)+
				(chest<0?0:chest)+
				(legs<0?0:legs)+
				(boots<0?0:boots)
				)*reduce/100;

		return result;
	}

	/**
	 * Adds blast protection levels across all four slots; each level removes enchant_blast. With
	 * the default 0.05625, four level-4 pieces (16 levels) give 1 - 0.9 = 0.1, and 18 levels would
	 * go below 0, so the result clamps to 0.
	 */
	public static double explosionReduce(Player player) {
		int level = 0;

		level+=enchantLevel(player.getInventory().getHelmet(), Enchantment.PROTECTION_EXPLOSIONS);
		level+=enchantLevel(player.getInventory().getChestplate(), Enchantment.PROTECTION_EXPLOSIONS);
		level+=enchantLevel(player.getInventory().getLeggings(), Enchantment.PROTECTION_EXPLOSIONS);
		level+=enchantLevel(player.getInventory().getBoots(), Enchantment.PROTECTION_EXPLOSIONS);

		double reduction = 1 - (enchant_blast*level);
		return reduction < 0 ? 0 : reduction;
	}

	/**
	 * Same summing and clamping as explosionReduce, using projectile protection levels and
	 * enchant_projectile.
	 */
	public static double projectileReduce(Player player) {
		int level = 0;

		level+=enchantLevel(player.getInventory().getHelmet(), Enchantment.PROTECTION_PROJECTILE);
		level+=enchantLevel(player.getInventory().getChestplate(), Enchantment.PROTECTION_PROJECTILE);
		level+=enchantLevel(player.getInventory().getLeggings(), Enchantment.PROTECTION_PROJECTILE);
		level+=enchantLevel(player.getInventory().getBoots(), Enchantment.PROTECTION_PROJECTILE);

		double reduction = 1 - (enchant_projectile*level);
		return reduction < 0 ? 0 : reduction;
	}

	/**
	 * Same summing and clamping as explosionReduce, using fire protection levels and enchant_fire.
	 */
	public static double fireReduce(Player player) {
		int level = 0;

		level+=enchantLevel(player.getInventory().getHelmet(), Enchantment.PROTECTION_FIRE);
		level+=enchantLevel(player.getInventory().getChestplate(), Enchantment.PROTECTION_FIRE);
		level+=enchantLevel(player.getInventory().getLeggings(), Enchantment.PROTECTION_FIRE);
		level+=enchantLevel(player.getInventory().getBoots(), Enchantment.PROTECTION_FIRE);

		double reduction = 1 - (enchant_fire*level);
		return reduction < 0 ? 0 : reduction;
	}

	/**
	 * Only the boots are checked. With the default 0.1875, level 4 gives 1 - 0.75 = 0.25, and
	 * level 6 clamps to 0.
	 */
	public static double fallingReduce(Player player) {
		int level = 0;

		level+=enchantLevel(player.getInventory().getBoots(), Enchantment.PROTECTION_FALL);
		
		double reduction = 1 - (enchant_falling*level);
		return reduction < 0 ? 0 : reduction;
	}

	/**
	 * Returns 0 for a null item or a missing enchantment, so the callers can add results from
	 * every slot without null checks.
	 */
	private static int enchantLevel(ItemStack item, Enchantment enchant) {
		if(item==null) {
			return 0;
		}

		if(!item.containsEnchantment(enchant)) {
			return 0;
		}

		return item.getEnchantmentLevel(enchant);
	}

	/**
	 * True when any of the three default values is stored: a sword carries only attack, a bow only
	 * range, armour only defence.
	 */
	public static boolean isWritten(ItemStack item) {
		if(item==null) {
			return false;
		}

		if(!item.hasItemMeta()) {
			return false;
		}

		ItemMeta meta = item.getItemMeta();
		PersistentDataContainer data = meta.getPersistentDataContainer();

		// Only the "_default" keys count, so an item given only a current value through
		// writeAttack, writeRange or writeProtection still reads as not written.
		if(
				data.has(attack_default, PersistentDataType.DOUBLE)||
				data.has(range_default, PersistentDataType.DOUBLE)||
				data.has(defence_default, PersistentDataType.DOUBLE)) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Always starts from the stored base, not the current value, so repeated calls do not stack.
	 * Base 7 with sharpness 2 gives 7 × 1.075² = 8.089375. If sharpness has been removed, the loop
	 * does not run and the base is written back.
	 */
	public static ItemStack newAttack(ItemStack item) {
		double damage = getDefaultAttack(item);

		if(damage<0) {
			return item;
		}

		// Returns early only when the item has no sharpness and its current value already equals
		// the base; any sharpness forces a rewrite.
		if((!item.containsEnchantment(Enchantment.DAMAGE_ALL))&&(damage==getAttack(item))) {
			return item;
		}

		int level = item.getEnchantmentLevel(Enchantment.DAMAGE_ALL);
		for(int i = 0;i<level;i++) {
			damage*=enchant_sharpness;
		}

		writeAttack(item, damage);
		return item;
	}

	/**
	 * Sets only the current key and leaves the base alone; setItemMeta must come before
	 * updateAttack, because updateAttack reads the value back from the item.
	 */
	public static ItemStack writeAttack(ItemStack item, double damage) {
		if(item==null) {
			return item;
		}

		ItemMeta meta = item.getItemMeta();
		PersistentDataContainer data = meta.getPersistentDataContainer();
		data.set(attack, PersistentDataType.DOUBLE, damage);

		item.setItemMeta(meta);
		updateAttack(item);
		return item;
	}

	/**
	 * Stores the same number as both current and base, which also makes isWritten return true for
	 * the item.
	 */
	public static ItemStack writeDefaultAttack(ItemStack item, double damage) {
		if(item==null) {
			return item;
		}

		ItemMeta meta = item.getItemMeta();
		PersistentDataContainer data = meta.getPersistentDataContainer();
		data.set(attack, PersistentDataType.DOUBLE, damage);
		data.set(attack_default, PersistentDataType.DOUBLE, damage);

		item.setItemMeta(meta);
		updateAttack(item);
		return item;
	}

	/**
	 * -1 doubles as "absent", so a stored negative base cannot be told apart from a missing one.
	 */
	public static double getDefaultAttack(ItemStack item) {
		if(item==null) {
			return -1;
		}

		if(!item.hasItemMeta()) {
			return -1;
		}

		ItemMeta meta = item.getItemMeta();
		PersistentDataContainer data = meta.getPersistentDataContainer();

		if(!data.has(attack_default, PersistentDataType.DOUBLE)) {
			return -1;
		}

		return data.get(attack_default, PersistentDataType.DOUBLE);
	}

	/**
	 * Same -1 sentinel as getDefaultAttack, read from the current attack key.
	 */
	public static double getAttack(ItemStack item) {
		if(item==null) {
			return -1;
		}

		if(!item.hasItemMeta()) {
			return -1;
		}

		ItemMeta meta = item.getItemMeta();
		PersistentDataContainer data = meta.getPersistentDataContainer();

		if(!data.has(attack, PersistentDataType.DOUBLE)) {
			return -1;
		}

		return data.get(attack, PersistentDataType.DOUBLE);
	}

	/**
	 * Replaces the first lore line whose colour-stripped text contains the attack name followed by
	 * ": ". If none matches, a new line is appended. Matching uses the current attack_name, so
	 * lines written under an older name stay and a second line is added.
	 */
	public static void updateAttack(ItemStack item) {
		double damage = getAttack(item);
		if(damage < 0) return;

		ItemMeta meta = item.getItemMeta();
		List<String> lore = meta.getLore();
		if(lore==null) {
			lore = new ArrayList<>();
		}

		// An empty lore list skips the search and goes straight to appending.
		if(lore.size()!=0) {
			boolean missing = true;
			for(int i = 0;i<lore.size();i++) {
				String line = ChatColor.stripColor(lore.get(i));
				if(line.contains(attack_name+": ")) {
					lore.set(i, ""+ChatColor.BLUE+attack_name+": "+ChatColor.AQUA+T.round(damage));
					missing = false;
					break;
				}
			}
			if(missing) {
				lore.add(ChatColor.BLUE+attack_name+": "+ChatColor.AQUA+T.round(damage));
			}
		}else {
			lore.add(ChatColor.BLUE+attack_name+": "+ChatColor.AQUA+T.round(damage));
		}
		// Hides the item's attribute tooltip, so the only damage figure shown is the lore line.
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		meta.setLore(lore);
		item.setItemMeta(meta);
	}

	/**
	 * Mirrors newAttack with power. Base 8.5 with power 5 gives 8.5 × 1.125^5 ≈ 15.317 using the
	 * default 12.5 percent.
	 */
	public static ItemStack newRange(ItemStack item) {
		double damage = getDefaultRange(item);

		if(damage<0) {
			return item;
		}

		if((!item.containsEnchantment(Enchantment.ARROW_DAMAGE))&&(damage==getRange(item))) {
			return item;
		}

		int level = item.getEnchantmentLevel(Enchantment.ARROW_DAMAGE);
		for(int i = 0;i<level;i++) {
			damage*=enchant_power;
		}

		writeRange(item, damage);
		return item;
	}

	/**
	 * Sets only the current range key, then refreshes the lore from the stored value.
	 */
	public static ItemStack writeRange(ItemStack item, double damage) {
		if(item==null) {
			return item;
		}

		ItemMeta meta = item.getItemMeta();
		PersistentDataContainer data = meta.getPersistentDataContainer();
		data.set(range, PersistentDataType.DOUBLE, damage);

		item.setItemMeta(meta);
		updateRange(item);
		return item;
	}

	/**
	 * Stores the same number as both current and base range.
	 */
	public static ItemStack writeDefaultRange(ItemStack item, double damage) {
		if(item==null) {
			return item;
		}

		ItemMeta meta = item.getItemMeta();
		PersistentDataContainer data = meta.getPersistentDataContainer();
		data.set(range, PersistentDataType.DOUBLE, damage);
		data.set(range_default, PersistentDataType.DOUBLE, damage);

		item.setItemMeta(meta);
		updateRange(item);
		return item;
	}

	/**
	 * Returns -1 when the item, its meta or the range base is missing.
	 */
	public static double getDefaultRange(ItemStack item) {
		if(item==null) {
			return -1;
		}

		if(!item.hasItemMeta()) {
			return -1;
		}

		ItemMeta meta = item.getItemMeta();
		PersistentDataContainer data = meta.getPersistentDataContainer();

		if(!data.has(range_default, PersistentDataType.DOUBLE)) {
			return -1;
		}

		return data.get(range_default, PersistentDataType.DOUBLE);
	}

	/**
	 * Returns -1 when the item, its meta or the current range value is missing.
	 */
	public static double getRange(ItemStack item) {
		if(item==null) {
			return -1;
		}

		if(!item.hasItemMeta()) {
			return -1;
		}

		ItemMeta meta = item.getItemMeta();
		PersistentDataContainer data = meta.getPersistentDataContainer();

		if(!data.has(range, PersistentDataType.DOUBLE)) {
			return -1;
		}

		return data.get(range, PersistentDataType.DOUBLE);
	}

	/**
	 * Same lore search and replace as updateAttack, keyed on range_name, with the number in light
	 * purple.
	 */
	public static void updateRange(ItemStack item) {
		double damage = getRange(item);
		if(damage<0) return;

		ItemMeta meta = item.getItemMeta();
		List<String> lore = meta.getLore();
		if(lore==null) {
			lore = new ArrayList<>();
		}

		if(lore.size()!=0) {
			boolean missing = true;
			for(int i = 0;i<lore.size();i++) {
				String line = ChatColor.stripColor(lore.get(i));
				if(line.contains(range_name+": ")) {
					lore.set(i, ""+ChatColor.BLUE+range_name+": "+ChatColor.LIGHT_PURPLE+T.round(damage));
					missing = false;
					break;
				}
			}
			if(missing) {
				lore.add(ChatColor.BLUE+range_name+": "+ChatColor.LIGHT_PURPLE+T.round(damage));
			}
		}else {
			lore.add(ChatColor.BLUE+range_name+": "+ChatColor.LIGHT_PURPLE+T.round(damage));
		}
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		meta.setLore(lore);
		item.setItemMeta(meta);
	}

	/**
	 * Uses the stored difference as a ceiling. Each protection level shrinks the gap between the
	 * ceiling and the value by the factor enchant_protection. With a base of 3.4, a ceiling of
	 * 33.333 and the factor 1.075: level 1 gives 33.333 - 29.933 / 1.075 ≈ 5.488, and level 2
	 * gives ≈ 7.431.
	 */
	public static ItemStack newProtection(ItemStack item) {
		double protection = getDifferenceProtection(item);

		if(protection<0) {
			return item;
		}

		// Returns early only when the item has no protection and its current value equals the
		// difference. Otherwise, with level 0, the loop does not run and the base value is written
		// back.
		if((!item.containsEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL))&&(protection==getProtection(item))) {
			return item;
		}

		int level = item.getEnchantmentLevel(Enchantment.PROTECTION_ENVIRONMENTAL);
		double value = getDefaultProtection(item);
		for(int i = 0;i<level;i++) {
			double diff = protection-value;
			diff/=enchant_protection;
			value = protection-diff;
		}

		writeProtection(item, value);
		return item;
	}

	/**
	 * Sets only the current defence key, then refreshes the lore from it.
	 */
	public static void writeProtection(ItemStack item, double protection) {
		if(item==null) {
			return;
		}

		ItemMeta meta = item.getItemMeta();
		PersistentDataContainer data = meta.getPersistentDataContainer();
		data.set(defence, PersistentDataType.DOUBLE, protection);

		item.setItemMeta(meta);
		updateProtection(item);
	}

	/**
	 * Stores protection × multiplier as both the current value and the base, and (100 / pieces) ×
	 * multiplier as the difference. The 100.0 forces floating-point division, and pieces 0 gives
	 * Infinity. For example, protection 0.425 (leather_armor) with multiplier 8 and pieces 24
	 * stores 3.4 and 33.33.
	 */
	public static ItemStack writeDefaultProtection(ItemStack item, double protection, int multiplier, int pieces) {
		if(item==null) {
			return item;
		}

		ItemMeta meta = item.getItemMeta();
		protection *= multiplier;
		double difference = (100.0/pieces)*multiplier;
		PersistentDataContainer data = meta.getPersistentDataContainer();
		data.set(defence, PersistentDataType.DOUBLE, protection);
		data.set(defence_default, PersistentDataType.DOUBLE, protection);
		data.set(defence_difference, PersistentDataType.DOUBLE, difference);

		item.setItemMeta(meta);
		updateProtection(item);
		return item;
	}

	/**
	 * Returns -1 when the item, its meta or the defence base is missing.
	 */
	public static double getDefaultProtection(ItemStack item) {
		if(item==null) {
			return -1;
		}

		if(!item.hasItemMeta()) {
			return -1;
		}

		ItemMeta meta = item.getItemMeta();
		PersistentDataContainer data = meta.getPersistentDataContainer();

		if(!data.has(defence_default, PersistentDataType.DOUBLE)) {
			return -1;
		}

		return data.get(defence_default, PersistentDataType.DOUBLE);
	}

	/**
	 * Returns -1 when the item, its meta or the stored difference is missing, and newProtection
	 * then leaves the item unchanged.
	 */
	public static double getDifferenceProtection(ItemStack item) {
		if(item==null) {
			return -1;
		}

		if(!item.hasItemMeta()) {
			return -1;
		}

		ItemMeta meta = item.getItemMeta();
		PersistentDataContainer data = meta.getPersistentDataContainer();

		if(!data.has(defence_difference, PersistentDataType.DOUBLE)) {
			return -1;
		}

		return data.get(defence_difference, PersistentDataType.DOUBLE);
	}

	/**
	 * Returns -1 when there is nothing stored; armor and armor(Player, double) count that as 0.
	 */
	public static double getProtection(ItemStack item) {
		if(item==null) {
			return -1;
		}

		if(!item.hasItemMeta()) {
			return -1;
		}

		ItemMeta meta = item.getItemMeta();
		PersistentDataContainer data = meta.getPersistentDataContainer();

		if(!data.has(defence, PersistentDataType.DOUBLE)) {
			return -1;
		}

		return data.get(defence, PersistentDataType.DOUBLE);
	}

	/**
	 * Same lore search and replace as updateAttack, keyed on defence_name, with the value in gold
	 * followed by a percent sign.
	 */
	public static void updateProtection(ItemStack item) {
		double protection = getProtection(item);
		if(protection < 0) return;

		ItemMeta meta = item.getItemMeta();
		List<String> lore = meta.getLore();
		if(lore==null) {
			lore = new ArrayList<>();
		}

		if(lore.size()!=0) {
			boolean missing = true;
			for(int i = 0;i<lore.size();i++) {
				String line = ChatColor.stripColor(lore.get(i));
				if(line.contains(defence_name+": ")) {
					lore.set(i, ""+ChatColor.BLUE+defence_name+": "+ChatColor.GOLD+T.round(protection)+"%");
					missing = false;
					break;
				}
			}
			if(missing) {
				lore.add(ChatColor.BLUE+defence_name+": "+ChatColor.GOLD+T.round(protection)+"%");
			}
		}else {
			lore.add(ChatColor.BLUE+defence_name+": "+ChatColor.GOLD+T.round(protection)+"%");
		}
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		meta.setLore(lore);
		item.setItemMeta(meta);
	}
	
	/**
	 * Clamps the new health at 0, because LivingEntity.setHealth rejects negative values.
	 */
	public static void removeHealth(LivingEntity entity, double damage) {
		double health = entity.getHealth()-damage;
		entity.setHealth(health<0?0:health);
	}
}
