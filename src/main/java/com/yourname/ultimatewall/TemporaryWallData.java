package com.yourname.ultimatewall;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * A player's temporary wall. Its blocks are worked out once, when it is made; createWall sets them
 * to the wall's material and removeWall sets them back to air.
 */
public class TemporaryWallData {

    private final Player owner;
    private final Material material;
    private final List<Block> wallBlocks;

    public TemporaryWallData(Player owner, Location center, Material material, int corner1X, int corner1Y, int corner1Z, int corner2X, int corner2Y, int corner2Z) {
        this.owner = owner;
        this.material = material;
        this.wallBlocks = computeWallBlocks(center, corner1X, corner1Y, corner1Z, corner2X, corner2Y, corner2Z);
    }

    /**
     * The four sides of the box between the corners, which are offsets from the center's block:
     * every block whose x or z lies on the box's edge, from its least y to its greatest. Corners
     * that share an x or a z give one flat wall. Owned walls use the same rule.
     */
    static List<Block> computeWallBlocks(Location center, int corner1X, int corner1Y, int corner1Z, int corner2X, int corner2Y, int corner2Z) {
        int minX = center.getBlockX() + Math.min(corner1X, corner2X);
        int maxX = center.getBlockX() + Math.max(corner1X, corner2X);
        int minY = center.getBlockY() + Math.min(corner1Y, corner2Y);
        int maxY = center.getBlockY() + Math.max(corner1Y, corner2Y);
        int minZ = center.getBlockZ() + Math.min(corner1Z, corner2Z);
        int maxZ = center.getBlockZ() + Math.max(corner1Z, corner2Z);

        List<Block> blocks = new ArrayList<>();
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                if (x == minX || x == maxX || z == minZ || z == maxZ) {
                    for (int y = minY; y <= maxY; y++) {
                        blocks.add(center.getWorld().getBlockAt(x, y, z));
                    }
                }
            }
        }
        return blocks;
    }

    public Player getOwner() {
        return owner;
    }

    public List<Block> getWallBlocks() {
        return wallBlocks;
    }

    // Sets every block of a wall to the material; owned walls remove theirs through it too.
    static void setWallBlocks(List<Block> blocks, Material material) {
        for (Block block : blocks) {
            block.setType(material);
        }
    }

    public void createWall() {
        setWallBlocks(wallBlocks, material);
    }

    public void removeWall() {
        setWallBlocks(wallBlocks, Material.AIR);
    }
}
