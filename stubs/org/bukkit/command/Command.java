// Stand-in for the Bukkit API (no registry serves it): a command and the usage text that it answers with.
package org.bukkit.command;

public abstract class Command {
	private final String label;
	private String usageMessage = "";

	protected Command(String name) {
		this.label = name;
	}

	public String getLabel() {
		return label;
	}

	public String getUsage() {
		return usageMessage;
	}

	public void setUsage(String usage) {
		this.usageMessage = usage;
	}

	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
