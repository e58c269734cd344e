// Stand-in for the Bukkit API, written from the plug-in's calls: the block and item kinds that this stand-in knows.
package org.bukkit;

public enum Material {
    AIR, BARRIER, STONE, GLASS, DIRT, COBBLESTONE
}
