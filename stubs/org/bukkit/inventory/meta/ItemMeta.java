// Stand-in for the Bukkit API (no registry serves it): an item's lore, flags and stored data.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta {
	PersistentDataContainer getPersistentDataContainer();

	List<String> getLore();

	void setLore(List<String> lore);

	void addItemFlags(ItemFlag... itemFlags);

	boolean hasItemFlag(ItemFlag flag);
}
