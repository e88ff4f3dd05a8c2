// Stand-in for the Bukkit API (no registry serves it): a creative-mode player puts an item into a slot.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class InventoryCreativeEvent extends Event {
	private final HumanEntity who;
	private final int slot;
	private final ItemStack cursor;

	public InventoryCreativeEvent(HumanEntity who, int slot, ItemStack cursor) {
		this.who = who;
		this.slot = slot;
		this.cursor = cursor;
	}

	public HumanEntity getWhoClicked() {
		return who;
	}

	public int getSlot() {
		return slot;
	}

	public ItemStack getCursor() {
		return cursor;
	}
}
