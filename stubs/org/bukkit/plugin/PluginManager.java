// Stand-in for the Bukkit API (no registry serves it): where a plug-in registers its listeners.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
	void registerEvents(Listener listener, Plugin plugin);
}
