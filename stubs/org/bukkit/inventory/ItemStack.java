// Stand-in for the Bukkit API (no registry serves it): an item, with its durability, enchantments and meta.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

import standin.Meta;

public class ItemStack implements Cloneable {
	private final Material type;
	private short durability;
	private Map<Enchantment, Integer> enchantments = new HashMap<>();
	private Meta meta;

	public ItemStack(Material type) {
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	/**
	 * Enchantments are part of an item's meta on a server, so an enchanted item has meta.
	 */
	public boolean hasItemMeta() {
		return meta != null || !enchantments.isEmpty();
	}

	/**
	 * A copy: changes show on the item only once it is set back. AIR has none.
	 */
	public ItemMeta getItemMeta() {
		if (type == Material.AIR) {
			return null;
		}
		return meta == null ? new Meta() : meta.clone();
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta == null ? null : ((Meta) itemMeta).clone();
		return true;
	}

	public boolean containsEnchantment(Enchantment ench) {
		return enchantments.containsKey(ench);
	}

	public int getEnchantmentLevel(Enchantment ench) {
		return enchantments.getOrDefault(ench, 0);
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return new HashMap<>(enchantments);
	}

	public void addEnchantments(Map<Enchantment, Integer> enchantments) {
		this.enchantments.putAll(enchantments);
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			copy.enchantments = new HashMap<>(enchantments);
			copy.meta = meta == null ? null : meta.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ItemStack)) {
			return false;
		}
		ItemStack item = (ItemStack) other;
		return type == item.type && durability == item.durability && enchantments.equals(item.enchantments)
				&& Objects.equals(meta, item.meta);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, durability, enchantments, meta);
	}
}
