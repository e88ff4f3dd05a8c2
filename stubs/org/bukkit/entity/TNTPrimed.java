// Stand-in for the Bukkit API (no registry serves it): lit TNT.
package org.bukkit.entity;

public interface TNTPrimed extends Entity {
}
