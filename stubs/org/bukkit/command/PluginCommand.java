// Stand-in for the Bukkit API (no registry serves it): a command from plugin.yml, run by the plug-in that owns it.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
	private final Plugin owningPlugin;

	public PluginCommand(String name, Plugin owner) {
		super(name);
		this.owningPlugin = owner;
	}

	/**
	 * A false answer from the plug-in sends the usage, with <command> replaced by the label typed.
	 */
	@Override
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		boolean success = owningPlugin.onCommand(sender, this, commandLabel, args);
		if (!success && !getUsage().isEmpty()) {
			for (String line : getUsage().replace("<command>", commandLabel).split("\n")) {
				sender.sendMessage(line);
			}
		}
		return success;
	}

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		return owningPlugin.onTabComplete(sender, this, alias, args);
	}
}
