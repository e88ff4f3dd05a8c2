// Stand-in for the Bukkit API (no registry serves it): the anvil shows the result of its two slots.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class PrepareAnvilEvent extends Event {
	private ItemStack result;

	public PrepareAnvilEvent(ItemStack result) {
		this.result = result;
	}

	public ItemStack getResult() {
		return result;
	}

	public void setResult(ItemStack result) {
		this.result = result;
	}
}
