package com.yourname.ultimatewall;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;

/**
 * A wall that belongs to a player by UUID, read from one entry of config.yml's ownedWalls. Its
 * blocks follow the same rule as a temporary wall's, around its center.
 */
public class OwnedWallData {

    private final UUID ownerUUID;
    private final String worldName;
    private final Location center;
    private final int corner1X, corner1Y, corner1Z, corner2X, corner2Y, corner2Z;
    private final List<Block> wallBlocks;

    public OwnedWallData(ConfigurationSection section) {
        this.ownerUUID = UUID.fromString(section.getString("owner"));
        this.worldName = section.getString("world");
        this.center = new Location(Bukkit.getWorld(worldName),
            section.getDouble("x"), section.getDouble("y"), section.getDouble("z"));
        // The corner keys are named as in config.yml's shape-walls.
        this.corner1X = section.getInt("corner1-x");
        this.corner1Y = section.getInt("corner1-y");
        this.corner1Z = section.getInt("corner1-z");
        this.corner2X = section.getInt("corner2-x");
        this.corner2Y = section.getInt("corner2-y");
        this.corner2Z = section.getInt("corner2-z");
        // A wall whose world is not loaded has no blocks until a reload finds the world.
        this.wallBlocks = center.getWorld() == null ? List.of() : TemporaryWallData.computeWallBlocks(center, corner1X, corner1Y, corner1Z, corner2X, corner2Y, corner2Z);
    }

    public Location getCenter() {
        return center;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public List<Block> getWallBlocks() {
        return wallBlocks;
    }

    public void removeWall() {
        TemporaryWallData.setWallBlocks(wallBlocks, Material.AIR);
    }

    // Writes the same keys that the constructor reads, so a save and a load give back this wall.
    public void saveToConfig(ConfigurationSection section) {
        section.set("owner", ownerUUID.toString());
        section.set("world", worldName);
        section.set("x", center.getX());
        section.set("y", center.getY());
        section.set("z", center.getZ());
        section.set("corner1-x", corner1X);
        section.set("corner1-y", corner1Y);
        section.set("corner1-z", corner1Z);
        section.set("corner2-x", corner2X);
        section.set("corner2-y", corner2Y);
        section.set("corner2-z", corner2Z);
    }
}
