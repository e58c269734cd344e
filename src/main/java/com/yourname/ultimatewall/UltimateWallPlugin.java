/*
 * Protects areas of a Bukkit server with three kinds of barrier: temporary walls that each player
 * builds around themselves from a configured box, owned walls read from the config, and named
 * box-shaped regions that carry allow flags. Both the /wall command and placing a specially named
 * barrier item build a temporary wall, and a scheduled task can take the wall down again later.
 * The block place, block break and player move handlers check temporary walls first, then owned
 * walls, then regions. They cancel the action for players who do not own the wall and lack
 * ultimatewall.bypass. Regions and owned walls are held in maps that are filled from config.yml on
 * enable and on /wallreload. They are written back on disable and after each command that changes
 * them, while temporary walls exist only in memory.
 */
package com.yourname.ultimatewall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin registers itself as the event listener and as the executor for all six commands, so
 * all of its state lives in the four maps below. Those maps are touched only from the server
 * thread, because event handlers, commands and the synchronous removal tasks all run there.
 */
public class UltimateWallPlugin extends JavaPlugin implements Listener, TabExecutor {

    // Temporary Walls (command/item placed)
    private Map<UUID, TemporaryWallData> temporaryWalls = new HashMap<>();
    /**
     * Holds scheduler task IDs for timed removals, and has an entry only when wall-timer-enabled
     * was true as the wall was built. /wallremove uses the ID to cancel the pending task after
     * taking the wall down early.
     */
    private Map<UUID, Integer> temporaryWallRemovalTasks = new HashMap<>();

    // Owned Walls (persisted in config, keyed by center)
    private Map<Location, OwnedWallData> ownedWalls = new HashMap<>();

    // Region Data
    private Map<String, RegionData> regions = new HashMap<>();


    @Override
    public void onEnable() {
        // Writes the bundled config.yml to the data folder only when no file exists there, so the
        // two loads below always have a file to read.
        saveDefaultConfig();
        loadRegionsFromConfig(); // Load regions on enable
        loadOwnedWallsFromConfig(); // Load owned walls on enable
        // Events are registered after both maps are loaded, so the first event handled already
        // sees every saved region and owned wall.
        getServer().getPluginManager().registerEvents(this, this);
        // getCommand returns null for any name not declared in plugin.yml, so each of these six
        // names has to be listed there or enabling stops at this call.
        getCommand("wall").setExecutor(this);
        getCommand("wallgive").setExecutor(this);
        getCommand("wallremove").setExecutor(this);
        getCommand("wallregion").setExecutor(this);
        getCommand("wallflags").setExecutor(this);
        getCommand("wallreload").setExecutor(this);
        getLogger().info("UltimateWall enabled.");
    }

    @Override
    public void onDisable() {
        // Temporary walls are never saved, so their blocks are taken down before the plug-in stops.
        temporaryWalls.values().forEach(TemporaryWallData::removeWall);
        // Regions are written before owned walls. Each save clears and rewrites only its own
        // section and then calls saveConfig, so the file ends up holding both.
        saveRegionsToConfig(); // Save regions on disable
        saveOwnedWallsToConfig(); // Save owned walls on disable
        getLogger().info("UltimateWall disabled.");
    }

    // --- Configuration Handling for Regions ---

    private void loadRegionsFromConfig() {
        regions.clear(); // Clear existing in-memory regions before loading
        FileConfiguration config = getConfig();
        if (config.isConfigurationSection("regions")) {
            // getKeys(false) yields only the direct children, one per region name; each region's
            // nested flags section stays inside its own entry.
            for (String regionName : config.getConfigurationSection("regions").getKeys(false)) {
                String path = "regions." + regionName;
                String worldName = config.getString(path + ".world");
                // A missing coordinate reads as 0.0, so an entry with a missing field still loads,
                // placed at the origin on that axis.
                double minX = config.getDouble(path + ".minX");
                double minY = config.getDouble(path + ".minY");
                double minZ = config.getDouble(path + ".minZ");
                double maxX = config.getDouble(path + ".maxX");
                double maxY = config.getDouble(path + ".maxY");
                double maxZ = config.getDouble(path + ".maxZ");

                // Regions whose world is not loaded are skipped. Saving writes them back as they
                // were read.
                World world = Bukkit.getWorld(worldName);
                if (world != null) {
                    Location min = new Location(world, minX, minY, minZ);
                    Location max = new Location(world, maxX, maxY, maxZ);
                    // Corners are used as stored and are not reordered here. /wallregion always
                    // stores the smaller value of each axis as the min corner.
                    RegionData region = new RegionData(regionName, min, max);

                    // Load flags
                    // Any missing flag defaults to true, meaning the action is allowed.
                    region.setAllowBlockBreak(config.getBoolean(path + ".flags.allowBlockBreak", true));
                    region.setAllowBlockPlace(config.getBoolean(path + ".flags.allowBlockPlace", true));
                    region.setAllowPlayerPass(config.getBoolean(path + ".flags.allowPlayerPass", true));
                    region.setAllowEntityPass(config.getBoolean(path + ".flags.allowEntityPass", true));

                    regions.put(regionName, region);
                }
            }
        }
    }

    private void saveRegionsToConfig() {
        FileConfiguration config = getConfig();
        // The whole section is rewritten, so regions deleted from memory disappear from the file.
        // Only regions whose world is not loaded, and so were never read, are kept as they are.
        ConfigurationSection savedRegions = config.getConfigurationSection("regions");
        config.set("regions", null); // Clear existing regions config before saving current state
        if (savedRegions != null) {
            for (String regionName : savedRegions.getKeys(false)) {
                // A name still held in memory is skipped here because the loop below writes it
                // fresh. For example, say the file holds a and b, b's world is not loaded, and a
                // was removed by /wallremove: then b is copied back and a is dropped.
                if (!regions.containsKey(regionName) && Bukkit.getWorld(savedRegions.getString(regionName + ".world")) == null) {
                    config.set("regions." + regionName, savedRegions.get(regionName));
                }
            }
        }

        for (Map.Entry<String, RegionData> entry : regions.entrySet()) {
            String regionName = entry.getKey();
            RegionData region = entry.getValue();
            String path = "regions." + regionName;

            // The world name is taken from the min corner only. Both corners are built in one
            // world, both when loading and by /wallregion.
            config.set(path + ".world", region.getMin().getWorld().getName());
            config.set(path + ".minX", region.getMin().getX());
            config.set(path + ".minY", region.getMin().getY());
            config.set(path + ".minZ", region.getMin().getZ());
            config.set(path + ".maxX", region.getMax().getX());
            config.set(path + ".maxY", region.getMax().getY());
            config.set(path + ".maxZ", region.getMax().getZ());

            // Save flags
            config.set(path + ".flags.allowBlockBreak", region.isAllowBlockBreak());
            config.set(path + ".flags.allowBlockPlace", region.isAllowBlockPlace());
            config.set(path + ".flags.allowPlayerPass", region.isAllowPlayerPass());
            config.set(path + ".flags.allowEntityPass", region.isAllowEntityPass());
        }
        saveConfig(); // Save the changes to the config.yml file
    }

    private void loadOwnedWallsFromConfig() {
        // Clearing first makes a reload replace the map rather than merge with walls already held
        // in memory.
        ownedWalls.clear();
        FileConfiguration config = getConfig();
        if (config.isConfigurationSection("ownedWalls")) {
            for (String key : config.getConfigurationSection("ownedWalls").getKeys(false)) {
                ConfigurationSection section = config.getConfigurationSection("ownedWalls." + key);
                // The wall reads its own data from its section; the section's key plays no part in
                // the result.
                OwnedWallData ownedWall = new OwnedWallData(section);
                ownedWalls.put(ownedWall.getCenter(), ownedWall);
            }
        }
    }

    private void saveOwnedWallsToConfig() {
        FileConfiguration config = getConfig();
        // On every save the sections are renumbered 0, 1, 2 and so on, in map iteration order. The
        // numbers carry no meaning, since loading ignores them and re-keys each wall by its
        // center.
        config.set("ownedWalls", null);
        int index = 0;
        for (OwnedWallData ownedWall : ownedWalls.values()) {
            ConfigurationSection section = config.createSection("ownedWalls." + index);
            ownedWall.saveToConfig(section);
            index++;
        }
        saveConfig();
    }


    // --- Event Handlers ---

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        Location blockLoc = event.getBlock().getLocation();
        ItemStack itemInHand = event.getItemInHand();

        // Check for the wall placement item first; it creates a temporary wall
        if (itemInHand != null && itemInHand.getType() == Material.BARRIER &&
            itemInHand.hasItemMeta() && itemInHand.getItemMeta().hasDisplayName() &&
            itemInHand.getItemMeta().getDisplayName().equals("§rWall Placement Item")) {

            // The event is cancelled before anything else, so the barrier block is never put down,
            // whether or not a wall is then built. The item is used up only by the explicit
            // decrement further down, so a refused attempt leaves it in the player's hand.
            event.setCancelled(true);
            if (temporaryWalls.containsKey(player.getUniqueId())) {
                player.sendMessage("§cYou already have an active temporary wall. Use /wallremove to remove it first.");
                return;
            }
            FileConfiguration config = getConfig();
            // The configured name has to equal a Material constant exactly, since Enum.valueOf
            // throws IllegalArgumentException for any other text.
            Material wallMaterial = Material.valueOf(config.getString("wall-material"));

            int corner1X = config.getInt("shape-walls.corner1-x");
            int corner1Y = config.getInt("shape-walls.corner1-y");
            int corner1Z = config.getInt("shape-walls.corner1-z");
            int corner2X = config.getInt("shape-walls.corner2-x");
            int corner2Y = config.getInt("shape-walls.corner2-y");
            int corner2Z = config.getInt("shape-walls.corner2-z");

            // The wall is built from the player's own position, not from the spot where the item
            // was aimed, using the same offsets as the /wall command.
            TemporaryWallData temporaryWall = new TemporaryWallData(player, player.getLocation(), wallMaterial, corner1X, corner1Y, corner1Z, corner2X, corner2Y, corner2Z);
            // The region check runs on the block list before createWall, so a refused wall never
            // changes the world and never enters the map.
            if (isPlaceDenied(player, temporaryWall.getWallBlocks())) {
                return;
            }
            temporaryWall.createWall();
            temporaryWalls.put(player.getUniqueId(), temporaryWall);
            player.sendMessage("§aTemporary wall created by placing item!");

            // The timer flag and duration are read now, so a later config reload does not change
            // the delay of a wall that is already standing.
            if (config.getBoolean("wall-timer-enabled")) {
                int wallDuration = config.getInt("wall-duration");
                // The task first checks that the player still has a wall, so it does nothing if
                // the entry is already gone. It also removes its own task ID, leaving both maps
                // without an entry for this player.
                int taskId = Bukkit.getScheduler().scheduleSyncDelayedTask(this, () -> {
                    if (temporaryWalls.containsKey(player.getUniqueId())) {
                        temporaryWalls.get(player.getUniqueId()).removeWall();
                        temporaryWalls.remove(player.getUniqueId());
                        temporaryWallRemovalTasks.remove(player.getUniqueId());
                        player.sendMessage("§eYour temporary wall has been removed.");
                    }
                }, wallDuration * 20L);
                temporaryWallRemovalTasks.put(player.getUniqueId(), taskId);
            }
            // This decrement is needed because cancelling the event leaves the stack as it was; a
            // stack of 5 becomes 4.
            itemInHand.setAmount(itemInHand.getAmount() - 1);
            return; // Item used, no further checks needed
        }

        // Check if placed block is within a region that disallows placement
        for (RegionData region : regions.values()) {
            if (region.contains(blockLoc)) {
                if (!region.isAllowBlockPlace() && !player.hasPermission("ultimatewall.bypass")) {
                    player.sendMessage("§cYou cannot place blocks in this protected region.");
                    event.setCancelled(true);
                    return;
                }
            }
        }
    }

    /**
     * A wall's blocks are placed like any others: when a region that forbids placing holds one of
     * them, and the player has no bypass, the player is told so and true is returned.
     */
    private boolean isPlaceDenied(Player player, List<Block> wallBlocks) {
        // A region counts if any single wall block lies inside it, so a wall that only touches a
        // forbidding region is refused whole. The flag and bypass tests come first, so the block
        // scan runs only when they would deny.
        for (RegionData region : regions.values()) {
            if (!region.isAllowBlockPlace() && !player.hasPermission("ultimatewall.bypass")
                && wallBlocks.stream().anyMatch(block -> region.contains(block.getLocation()))) {
                player.sendMessage("§cYou cannot place blocks in this protected region.");
                return true;
            }
        }
        // Returns false when no region refuses, which includes the case of there being no regions
        // at all.
        return false;
    }

    /**
     * The checks run in a fixed order: temporary walls, owned walls, then regions. The first
     * denial cancels the break and returns. A wall's owner and holders of ultimatewall.bypass pass
     * the wall checks, while only bypass lets a player past the region check.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        Location blockLoc = block.getLocation();

        // Check Temporary Walls first
        for (TemporaryWallData wall : temporaryWalls.values()) {
            // Membership uses Block equality, so only one of the wall's recorded blocks, in the
            // same world, is guarded.
            if (wall.getWallBlocks().contains(block) && !player.getUniqueId().equals(wall.getOwner().getUniqueId()) && !player.hasPermission("ultimatewall.bypass")) {
                player.sendMessage("§cYou cannot break this temporary wall.");
                event.setCancelled(true);
                return;
            }
        }

        // Then check Owned Walls
        for (OwnedWallData ownedWall : ownedWalls.values()) {
            // Ownership is compared by UUID alone, so an owner's right to break the wall does not
            // depend on being online.
            if (ownedWall.getWallBlocks().contains(block) && !player.getUniqueId().equals(ownedWall.getOwnerUUID()) && !player.hasPermission("ultimatewall.bypass")) {
                player.sendMessage("§cYou cannot break this owned wall.");
                event.setCancelled(true);
                return;
            }
        }

        // Then check Regions
        for (RegionData region : regions.values()) {
            // As with placing, a region that allows breaking does not override another containing
            // region that forbids it.
            if (region.contains(blockLoc)) {
                if (!region.isAllowBlockBreak() && !player.hasPermission("ultimatewall.bypass")) {
                    player.sendMessage("§cYou cannot break blocks in this protected region.");
                    event.setCancelled(true);
                    return;
                }
            }
        }
    }


    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Returns early while the player stays within one block. Turning the head or moving inside
        // a block therefore never runs the checks below or clears the warning.
        if (event.getFrom().getBlock().equals(event.getTo().getBlock())) return;

        Player player = event.getPlayer();
        Location to = event.getTo();

        // Check Temporary Walls (highest priority for entry blocking)
        for (TemporaryWallData wall : temporaryWalls.values()) {
            // Compares block-aligned locations, so any position inside a wall block's cube counts
            // as entering that block.
            if (wall.getWallBlocks().stream().anyMatch(block -> block.getLocation().equals(to.getBlock().getLocation()))) {
                if (!player.getUniqueId().equals(wall.getOwner().getUniqueId()) && !player.hasPermission("ultimatewall.bypass")) {
                    event.setCancelled(true);
                    // Besides cancelling, the player is teleported back to where the move started,
                    // which passed these checks on the previous move.
                    player.teleport(event.getFrom());
                    // The wall_warned metadata limits the message to once per stay. It is set on
                    // the first refusal and cleared further down only after the player moves into
                    // a block that no wall or region covers.
                    if (!player.hasMetadata("wall_warned")) {
                        player.sendMessage("§cYou cannot enter this temporary wall.");
                        player.setMetadata("wall_warned", new FixedMetadataValue(this, true));
                    }
                    return;
                }
            }
        }

        // Then check Owned Walls
        for (OwnedWallData ownedWall : ownedWalls.values()) {
            if (ownedWall.getWallBlocks().stream().anyMatch(block -> block.getLocation().equals(to.getBlock().getLocation()))) {
                if (!player.getUniqueId().equals(ownedWall.getOwnerUUID()) && !player.hasPermission("ultimatewall.bypass")) {
                    event.setCancelled(true);
                    player.teleport(event.getFrom());
                    if (!player.hasMetadata("wall_warned")) {
                        player.sendMessage("§cYou cannot enter this owned wall.");
                        player.setMetadata("wall_warned", new FixedMetadataValue(this, true));
                    }
                    return;
                }
            }
        }

        // Then check Regions
        for (RegionData region : regions.values()) {
            // Unlike the wall checks, region entry tests the exact destination with contains, and
            // only the allowPlayerPass flag is consulted.
            if (region.contains(to)) {
                if (!region.isAllowPlayerPass() && !player.hasPermission("ultimatewall.bypass")) {
                    event.setCancelled(true);
                    player.teleport(event.getFrom());
                    if (!player.hasMetadata("wall_warned")) {
                        player.sendMessage("§cYou cannot enter this protected region.");
                        player.setMetadata("wall_warned", new FixedMetadataValue(this, true));
                    }
                    return;
                }
            }
        }

        // If not cancelled and player is no longer in a blocked area, remove warning metadata
        if (player.hasMetadata("wall_warned")) {
            boolean inProtectedArea = false;
            for(TemporaryWallData wall : temporaryWalls.values()) {
                if(wall.getWallBlocks().stream().anyMatch(block -> block.getLocation().equals(to.getBlock().getLocation()))) {
                    inProtectedArea = true; break;
                }
            }
            if (!inProtectedArea) {
                for(OwnedWallData ownedWall : ownedWalls.values()) {
                    if(ownedWall.getWallBlocks().stream().anyMatch(block -> block.getLocation().equals(to.getBlock().getLocation()))) {
                        inProtectedArea = true; break;
                    }
                }
            }
            if (!inProtectedArea) {
                for(RegionData region : regions.values()) {
                    if(region.contains(to)) {
                        inProtectedArea = true; break;
                    }
                }
            }
            if (!inProtectedArea) {
                player.removeMetadata("wall_warned", this);
            }
        }
    }


    // --- Command Handlers ---

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The commands use the sender's location, UUID and inventory, so any other kind of sender
        // is turned away.
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }
        Player player = (Player) sender;
        UUID playerUUID = player.getUniqueId();

        // Command names, not labels, are compared, so aliases reach the same branch.
        if (command.getName().equalsIgnoreCase("wall")) {
            if (!player.hasPermission("ultimatewall.wall")) {
                player.sendMessage("§cYou don’t have permission to use this command.");
                return true;
            }
            if (temporaryWalls.containsKey(playerUUID)) {
                player.sendMessage("§cYou already have an active temporary wall. Use /wallremove to remove it first.");
                return true;
            }
            FileConfiguration config = getConfig();
            // Settings are read before building, which fixes this wall's timer and duration at
            // creation time.
            boolean timerEnabled = config.getBoolean("wall-timer-enabled");
            int wallDuration = config.getInt("wall-duration");
            Material wallMaterial = Material.valueOf(config.getString("wall-material"));

            int corner1X = config.getInt("shape-walls.corner1-x");
            int corner1Y = config.getInt("shape-walls.corner1-y");
            int corner1Z = config.getInt("shape-walls.corner1-z");
            int corner2X = config.getInt("shape-walls.corner2-x");
            int corner2Y = config.getInt("shape-walls.corner2-y");
            int corner2Z = config.getInt("shape-walls.corner2-z");

            // The wall is built the same way as in onBlockPlace, from the player's current
            // location and the configured offsets. The only differences are the permission check
            // above and that no item is used up.
            TemporaryWallData temporaryWall = new TemporaryWallData(player, player.getLocation(), wallMaterial, corner1X, corner1Y, corner1Z, corner2X, corner2Y, corner2Z);
            if (isPlaceDenied(player, temporaryWall.getWallBlocks())) {
                return true;
            }
            temporaryWall.createWall();
            temporaryWalls.put(playerUUID, temporaryWall);
            player.sendMessage("§aTemporary wall created!");

            if (timerEnabled) {
                int taskId = Bukkit.getScheduler().scheduleSyncDelayedTask(this, () -> {
                    if (temporaryWalls.containsKey(playerUUID)) {
                        temporaryWalls.get(playerUUID).removeWall();
                        temporaryWalls.remove(playerUUID);
                        temporaryWallRemovalTasks.remove(playerUUID);
                        player.sendMessage("§eYour temporary wall has been removed.");
                    }
                }, wallDuration * 20L);
                temporaryWallRemovalTasks.put(playerUUID, taskId);
            }
            return true;

        } else if (command.getName().equalsIgnoreCase("wallreload")) {
            if (!player.hasPermission("ultimatewall.admin")) {
                player.sendMessage("§cYou don’t have permission to reload the config.");
                return true;
            }
            // reloadConfig rereads the file first so both loads see its new contents. /wallregion,
            // /wallflags and /wallremove save their changes when made, so this reload keeps them;
            // temporary walls are left untouched.
            reloadConfig(); // Reloads config.yml from disk
            loadOwnedWallsFromConfig(); // Reload owned walls
            loadRegionsFromConfig(); // Reload regions
            player.sendMessage("§aUltimateWall config, owned walls, and regions reloaded.");
            return true;

        } else if (command.getName().equalsIgnoreCase("wallgive")) {
            if (!player.hasPermission("ultimatewall.give")) {
                player.sendMessage("§cYou don’t have permission to use this command.");
                return true;
            }
            // The display name must match the string that onBlockPlace tests exactly, including
            // the leading format code, or placing the item builds nothing.
            ItemStack wallItem = new ItemStack(Material.BARRIER);
            ItemMeta meta = wallItem.getItemMeta();
            meta.setDisplayName("§rWall Placement Item");
            wallItem.setItemMeta(meta);
            player.getInventory().addItem(wallItem);
            player.sendMessage("§aYou have received a wall placement item.");
            return true;

        } else if (command.getName().equalsIgnoreCase("wallremove")) {
            if (!player.hasPermission("ultimatewall.remove")) {
                player.sendMessage("§cYou don’t have permission to use this command.");
                return true;
            }
            // The player's own temporary wall takes priority. Only a player without one moves on
            // to the wider removal below.
            if (temporaryWalls.containsKey(playerUUID)) {
                temporaryWalls.get(playerUUID).removeWall();
                temporaryWalls.remove(playerUUID);
                if (temporaryWallRemovalTasks.containsKey(playerUUID)) {
                    // Cancelling the task matters: without it, the task would later find the map
                    // empty for this player and do nothing, but it would still hold a scheduler
                    // slot until it ran.
                    Bukkit.getScheduler().cancelTask(temporaryWallRemovalTasks.get(playerUUID));
                    temporaryWallRemovalTasks.remove(playerUUID);
                }
                player.sendMessage("§aYour active temporary wall has been removed.");
                return true;
            } else {
                 // The wider sweep needs a second permission. A player who has it but removes
                 // nothing still gets the no-wall message below.
                 if (player.hasPermission("ultimatewall.remove.others")) {
                     // Remove the player's own walls and any regions within 10 blocks
                     int removedOwnedWalls = 0;
                     Set<Location> ownedWallsToRemove = new HashSet<>();
                     for(Map.Entry<Location, OwnedWallData> entry : ownedWalls.entrySet()) {
                         OwnedWallData ownedWall = entry.getValue();
                         // The world comparison comes before the distance test because
                         // Location.distance throws IllegalArgumentException for points in
                         // different worlds. The distance is measured from the wall's center.
                         if(ownedWall.getOwnerUUID().equals(playerUUID) && player.getLocation().getWorld().equals(ownedWall.getCenter().getWorld()) && ownedWall.getCenter().distance(player.getLocation()) <= 10) {
                             ownedWall.removeWall();
                             ownedWallsToRemove.add(entry.getKey());
                             removedOwnedWalls++;
                         }
                     }
                     // Removal happens after the loop, because deleting from the map while
                     // iterating its entry set would throw ConcurrentModificationException.
                     for(Location loc : ownedWallsToRemove) {
                         ownedWalls.remove(loc);
                     }

                     int removedRegions = 0;
                     Set<String> regionsToRemove = new HashSet<>();
                     for(Map.Entry<String, RegionData> entry : regions.entrySet()) {
                         RegionData region = entry.getValue();
                         // A region in the player's world matches if either corner is within 10
                         // blocks or the player is inside it. Its owner is not checked.
                         if(player.getLocation().getWorld().equals(region.getMin().getWorld()) && ((region.getMin().distance(player.getLocation()) <= 10) || (region.getMax().distance(player.getLocation()) <= 10) || region.contains(player.getLocation()))) {
                             // For example, with the player at (6, 64, 8) and a region whose min
                             // corner is (0, 64, 0), the distance is sqrt(36 + 64) = 10. That
                             // meets the limit, so the region is removed.
                             regionsToRemove.add(entry.getKey());
                             removedRegions++;
                         }
                     }
                     for(String regionName : regionsToRemove) {
                         regions.remove(regionName);
                     }

                     // Saving happens only when something was removed. Both sections are rewritten
                     // because either map may have changed.
                     if (removedOwnedWalls > 0 || removedRegions > 0) {
                         saveOwnedWallsToConfig();
                         saveRegionsToConfig();
                          player.sendMessage("§aRemoved " + removedOwnedWalls + " of your owned walls and " + removedRegions + " regions within 10 blocks.");
                         return true;
                     }
                 }

                player.sendMessage("§cYou don’t have an active temporary wall to remove.");
                return true;
            }

        } else if (command.getName().equalsIgnoreCase("wallregion")) {
            if (!player.hasPermission("ultimatewall.region.define")) {
                player.sendMessage("§cYou don’t have permission to define regions.");
                return true;
            }
            // args[0] must be define, in any letter case, and args[1] is the name; any further
            // arguments are ignored.
            if (args.length < 2 || !args[0].equalsIgnoreCase("define")) {
                player.sendMessage("§cUsage: /wallregion define <name>");
                return true;
            }

            String regionName = args[1];
            // A dot would split the name into nested sections of config.yml.
            if (regionName.contains(".")) {
                player.sendMessage("§cRegion names cannot contain '.'.");
                return true;
            }
            // The lookup is case-sensitive, so names that differ only in letter case become
            // separate regions.
            if (regions.containsKey(regionName)) {
                player.sendMessage("§cRegion '" + regionName + "' already exists.");
                return true;
            }

            // Define region by player location and shape-wall dimensions
            Location playerLoc = player.getLocation();
            FileConfiguration config = getConfig();

            int corner1X = config.getInt("shape-walls.corner1-x");
            int corner1Y = config.getInt("shape-walls.corner1-y");
            int corner1Z = config.getInt("shape-walls.corner1-z");
            int corner2X = config.getInt("shape-walls.corner2-x");
            int corner2Y = config.getInt("shape-walls.corner2-y");
            int corner2Z = config.getInt("shape-walls.corner2-z");

            // Math.min and Math.max order each axis, so the config may give the corners either way
            // round. With offsets (-2, 0, -2) and (2, 3, 2) and the player at (10.5, 64, 20.5),
            // min becomes (8.5, 64, 18.5) and max becomes (12.5, 67, 22.5). The player's
            // fractional coordinates are kept.
            Location min = new Location(playerLoc.getWorld(),
                Math.min(corner1X, corner2X) + playerLoc.getX(),
                Math.min(corner1Y, corner2Y) + playerLoc.getY(),
                Math.min(corner1Z, corner2Z) + playerLoc.getZ());
            Location max = new Location(playerLoc.getWorld(),
                Math.max(corner1X, corner2X) + playerLoc.getX(),
                Math.max(corner1Y, corner2Y) + playerLoc.getY(),
                Math.max(corner1Z, corner2Z) + playerLoc.getZ());

            // The region is stored and saved before the reply, so a reload straight after still
            // finds it in the file.
            RegionData newRegion = new RegionData(regionName, min, max);
            regions.put(regionName, newRegion);
            saveRegionsToConfig(); // Save immediately
            player.sendMessage("§aRegion '" + regionName + "' defined around your location.");
            return true;

        } else if (command.getName().equalsIgnoreCase("wallflags")) {
            if (!player.hasPermission("ultimatewall.region.flags")) {
                player.sendMessage("§cYou don’t have permission to set region flags.");
                return true;
            }
            if (args.length < 3) {
                player.sendMessage("§cUsage: /wallflags <regionname> <flagname> <true|false>");
                return true;
            }
            String regionName = args[0];
            // Only the flag name is lowercased, so flags match in any letter case while region
            // names must match exactly.
            String flagName = args[1].toLowerCase();
            // parseBoolean gives true only for the word true, in any letter case. Any other text,
            // such as yes or 1, sets the flag to false.
            boolean value = Boolean.parseBoolean(args[2]);

            if (!regions.containsKey(regionName)) {
                player.sendMessage("§cRegion '" + regionName + "' not found.");
                return true;
            }

            RegionData region = regions.get(regionName);
            // Each case sets a single flag. An unknown name returns before the save below, so the
            // file is left unchanged.
            switch (flagName) {
                case "allowblockbreak":
                    region.setAllowBlockBreak(value);
                    break;
                case "allowblockplace":
                    region.setAllowBlockPlace(value);
                    break;
                case "allowplayerpass":
                    region.setAllowPlayerPass(value);
                    break;
                case "allowentitypass":
                    region.setAllowEntityPass(value);
                    break;
                default:
                    player.sendMessage("§cInvalid flag name. Available flags: allowblockbreak, allowblockplace, allowplayerpass, allowentitypass.");
                    return true;
            }
            saveRegionsToConfig(); // Save immediately
            player.sendMessage("§aFlag '" + flagName + "' for region '" + regionName + "' set to " + value + ".");
            return true;
        }
        // This is reached only for a command name that no branch handles. Returning false makes
        // Bukkit send the command's usage text.
        return false; // Command not recognized
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Suggestions are not filtered by what has been typed. An empty list shows no suggestions,
        // rather than the default list of player names.
        List<String> completions = new ArrayList<>();
        if (command.getName().equalsIgnoreCase("wallregion")) {
            if (args.length == 1) {
                completions.add("define");
            }
        } else if (command.getName().equalsIgnoreCase("wallflags")) {
            if (args.length == 1) {
                // Region names come from the in-memory map, so regions skipped on load because
                // their world is not loaded are not offered.
                completions.addAll(regions.keySet());
            } else if (args.length == 2) {
                completions.add("allowblockbreak");
                completions.add("allowblockplace");
                completions.add("allowplayerpass");
                completions.add("allowentitypass");
            }
        } else if (command.getName().equalsIgnoreCase("wallreload")) {
            // No tab completion needed
        } else if (command.getName().equalsIgnoreCase("wall")) {
            // No tab completion needed
        } else if (command.getName().equalsIgnoreCase("wallgive")) {
            // No tab completion needed
        } else if (command.getName().equalsIgnoreCase("wallremove")) {
            // No tab completion needed
        }
        return completions;
    }
}
