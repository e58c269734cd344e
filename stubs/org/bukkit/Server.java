// Stand-in for a Minecraft server with the Bukkit API: starts the plug-in that plugin.yml names and takes console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final World world = new World("world");
    // A second world, which no player joins, for data kept in another world.
    private final World nether = new World("world_nether");
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = message -> System.out.println("[console] " + message);
    private final JavaPlugin plugin;

    // Makes the world, then creates and enables the plug-in that plugin.yml names, with its data in folder/plugins/NAME.
    @SuppressWarnings("unchecked")
    public Server(File folder) throws Exception {
        Bukkit.server = this;
        Map<String, Object> description;
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        for (Object name : ((Map<?, ?>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(String.valueOf(name), new Command(String.valueOf(name)));
        }
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((name, permission) ->
            permissionDefaults.put(name, String.valueOf(permission.getOrDefault("default", "op"))));
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
    }

    // Starts the server in the current folder and reads console lines until "stop" or the end of input.
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                String output = line.isBlank() ? null : server.handle(line);
                if (output != null) {
                    System.out.println(output);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        server.handle("stop");
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : nether.getName().equals(name) ? nether : null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    /**
     * Throws for an unknown name, where Bukkit's getPlayer returns null when no online player
     * matches.
     */
    public Player getPlayer(String name) {
        if (!players.containsKey(name)) {
            throw new IllegalArgumentException("No player named " + name + ".");
        }
        return players.get(name);
    }

    // Runs one console line (see the README); returns what it prints, or null.
    public String handle(String line) {
        line = line.stripLeading();
        String[] words = line.split(" +");
        switch (words[0]) {
            case "join":
                players.put(words[1], new Player(words[1], new Location(world, 0.5, 64, 0.5), words.length > 2 && words[2].equals("op"), permissionDefaults));
                return null;
            case "perm":
                getPlayer(words[1]).addPermission(words[2]);
                return null;
            case "block":
                return blockAt(words, 1).getType().name();
            case "tick":
                scheduler.runTicks(Integer.parseInt(words[1]));
                return null;
            case "stop":
                plugin.onDisable();
                return null;
            default:
        }
        CommandSender sender = words[0].equals("console") ? console : getPlayer(words[0]);
        String rest = line.substring(words[0].length() + 1);
        if (rest.startsWith("/") || rest.startsWith("tab /")) {
            boolean tab = rest.startsWith("tab ");
            // Arguments split on single spaces, so a trailing space gives an empty last argument.
            String[] parts = rest.substring(tab ? 5 : 1).split(" ", -1);
            Command command = commands.get(parts[0].toLowerCase());
            if (command == null) {
                return "Unknown command.";
            }
            String[] args = Arrays.copyOfRange(parts, 1, parts.length);
            if (tab) {
                // A null list prints as null here, where Bukkit's command completion falls back to
                // online player names.
                return String.valueOf(command.getExecutor().onTabComplete(sender, command, parts[0], args));
            }
            // The boolean result is dropped, whereas Bukkit sends the command's usage message when
            // onCommand returns false and a usage is set.
            command.getExecutor().onCommand(sender, command, parts[0], args);
            return null;
        }
        Player player = (Player) sender;
        switch (words[1]) {
            case "move":
                Location to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                if (call(new PlayerMoveEvent(player, player.getLocation(), to))) {
                    player.teleport(to);
                }
                return null;
            case "place":
                Block block = blockAt(words, 2);
                ItemStack item = words.length > 5 ? new ItemStack(Material.valueOf(words[5])) : player.getInventory().getContents().get(0);
                if (call(new BlockPlaceEvent(block, item, player))) {
                    // The block changes only after an uncancelled event, so handlers see the old
                    // type; a Bukkit server has already placed the block when the event fires and
                    // undoes it on cancel.
                    block.setType(item.getType());
                    item.setAmount(item.getAmount() - 1);
                }
                return null;
            case "break":
                Block broken = blockAt(words, 2);
                if (call(new BlockBreakEvent(broken, player))) {
                    broken.setType(Material.AIR);
                }
                return null;
            case "inv":
                return player.getInventory().getContents().stream().map(String::valueOf).collect(Collectors.joining("\n"));
            default:
                throw new IllegalArgumentException("Unknown line: " + line);
        }
    }

    // Fires the event; true when no handler cancelled it.
    private boolean call(Event event) {
        pluginManager.callEvent(event);
        return !event.isCancelled();
    }

    private Block blockAt(String[] words, int first) {
        return world.getBlockAt(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }
}
