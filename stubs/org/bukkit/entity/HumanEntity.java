// Stand-in for the Bukkit API (no registry serves it): a living entity with a player's inventory.
package org.bukkit.entity;

import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity {
	String getName();

	PlayerInventory getInventory();
}
