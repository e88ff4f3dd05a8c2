// Stand-in for the Bukkit API (no registry serves it): numbered slots of items.
package org.bukkit.inventory;

public interface Inventory {
	int getSize();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);
}
