// Stand-in for the Bukkit API, written from the plug-in's calls: a holder of @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
