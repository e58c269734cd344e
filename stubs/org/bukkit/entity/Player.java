// Stand-in for the Bukkit API, written from the plug-in's calls: a player, with the UUID of a server in offline mode.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class Player implements CommandSender {
    private final String name;
    private final UUID uuid;
    private final boolean op;
    private final Map<String, String> permissionDefaults;
    private final Set<String> permissions = new HashSet<>();
    private final Set<String> metadata = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> messages = new ArrayList<>();
    private Location location;

    // permissionDefaults: each permission of plugin.yml and its default, "true", "false" or "op".
    public Player(String name, Location location, boolean op, Map<String, String> permissionDefaults) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
        this.op = op;
        this.permissionDefaults = permissionDefaults;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    // Granted, else the default that plugin.yml gives; a permission that it does not list is op only.
    public boolean hasPermission(String permission) {
        if (permissions.contains(permission)) {
            return true;
        }
        String byDefault = permissionDefaults.getOrDefault(permission, "op");
        return byDefault.equals("true") || byDefault.equals("op") && op;
    }

    public boolean hasMetadata(String key) {
        return metadata.contains(key);
    }

    public void setMetadata(String key, FixedMetadataValue value) {
        metadata.add(key);
    }

    public void removeMetadata(String key, JavaPlugin owningPlugin) {
        metadata.remove(key);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
        messages.add(message);
    }

    // What this player was told, oldest first.
    public List<String> getMessages() {
        return messages;
    }
}
