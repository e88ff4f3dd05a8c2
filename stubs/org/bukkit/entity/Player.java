// Stand-in for the Bukkit API (no registry serves it): a player on the server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender {
	boolean isSprinting();

	void playSound(Location location, Sound sound, float volume, float pitch);
}
