// Stand-in for the Bukkit API (no registry serves it): anything in the world.
package org.bukkit.entity;

import org.bukkit.util.Vector;

public interface Entity {
	boolean isOnGround();

	Vector getVelocity();
}
