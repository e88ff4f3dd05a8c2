// Stand-in for the Bukkit API (no registry serves it): parts of an item's tooltip that can be hidden.
package org.bukkit.inventory;

public enum ItemFlag {
	HIDE_ATTRIBUTES
}
