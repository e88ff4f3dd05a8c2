// Stand-in for the Bukkit API (no registry serves it): an item on the enchanting table, before its enchantments are added.
package org.bukkit.event.enchantment;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends Event {
	private final ItemStack item;
	private final Map<Enchantment, Integer> enchants;

	public EnchantItemEvent(ItemStack item, Map<Enchantment, Integer> enchants) {
		this.item = item;
		this.enchants = enchants;
	}

	public ItemStack getItem() {
		return item;
	}

	public Map<Enchantment, Integer> getEnchantsToAdd() {
		return enchants;
	}
}
