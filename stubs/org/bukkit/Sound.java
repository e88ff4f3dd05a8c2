// Stand-in for the Bukkit API (no registry serves it): the sounds that the plug-in plays.
package org.bukkit;

public enum Sound {
	BLOCK_NOTE_BLOCK_XYLOPHONE
}
