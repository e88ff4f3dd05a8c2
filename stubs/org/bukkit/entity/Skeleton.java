// Stand-in for the Bukkit API (no registry serves it): a mob that shoots arrows.
package org.bukkit.entity;

public interface Skeleton extends LivingEntity {
}
