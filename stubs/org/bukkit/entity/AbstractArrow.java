// Stand-in for the Bukkit API (no registry serves it): an arrow and the damage it carries.
package org.bukkit.entity;

public interface AbstractArrow extends Entity {
	double getDamage();

	void setDamage(double damage);

	boolean isCritical();

	void setCritical(boolean critical);
}
