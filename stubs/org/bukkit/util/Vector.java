// Stand-in for the Bukkit API (no registry serves it): a velocity.
package org.bukkit.util;

public class Vector {
	private final double x;
	private final double y;
	private final double z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getY() {
		return y;
	}
}
