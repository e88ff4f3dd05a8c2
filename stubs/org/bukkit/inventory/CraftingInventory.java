// Stand-in for the Bukkit API (no registry serves it): a crafting grid and its result slot.
package org.bukkit.inventory;

public interface CraftingInventory extends Inventory {
	ItemStack getResult();

	void setResult(ItemStack newResult);
}
