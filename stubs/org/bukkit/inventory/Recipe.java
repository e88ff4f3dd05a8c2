// Stand-in for the Bukkit API (no registry serves it): what a recipe makes.
package org.bukkit.inventory;

public interface Recipe {
	ItemStack getResult();
}
