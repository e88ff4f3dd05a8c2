// Stand-in for the Bukkit API (no registry serves it): the base of everything a server fires at listeners.
package org.bukkit.event;

public abstract class Event {
}
