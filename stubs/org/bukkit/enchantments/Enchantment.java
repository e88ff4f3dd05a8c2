// Stand-in for the Bukkit API (no registry serves it): the enchantments that the plug-in reads, one object each.
package org.bukkit.enchantments;

public abstract class Enchantment {
	public static final Enchantment DAMAGE_ALL = new Enchantment() {
	};
	public static final Enchantment SWEEPING_EDGE = new Enchantment() {
	};
	public static final Enchantment ARROW_DAMAGE = new Enchantment() {
	};
	public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment() {
	};
	public static final Enchantment PROTECTION_EXPLOSIONS = new Enchantment() {
	};
	public static final Enchantment PROTECTION_PROJECTILE = new Enchantment() {
	};
	public static final Enchantment PROTECTION_FIRE = new Enchantment() {
	};
	public static final Enchantment PROTECTION_FALL = new Enchantment() {
	};
}
