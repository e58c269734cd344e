// Stand-in for the Bukkit API, written from the plug-in's calls: a value that a plug-in attaches to a player.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class FixedMetadataValue {
    // Nothing reads the value back: a player's metadata is only tested for presence.
    public FixedMetadataValue(JavaPlugin owningPlugin, Object value) {
    }
}
