/*
 * Starts a new Server in a fresh folder before each test, which enables the plug-in and writes its
 * default config.yml, then feeds it console lines and checks what follows. Commands, block breaks
 * and placements, moves and ticks all go through Server.handle, and small helpers read back a
 * block's material, a player's latest message or a freshly loaded config.yml. Where a test edits
 * config.yml by hand it follows with /wallreload, as ownedWall does. The expected block positions
 * all follow from the joining spot 0.5, 64, 0.5 and the default wall offsets of -2..2 across and
 * 0..2 up.
 */
package com.yourname.ultimatewall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plug-in as the stand-in server loads it: console lines in, then what players were
 * told, the world's blocks and config.yml on disk. alice is an op, bob and carol are not.
 */
class UltimateWallPluginTest {

    /**
     * JUnit supplies a fresh folder for each test, so config.yml and saved regions never carry
     * over from one test to the next.
     */
    @TempDir
    File dir;
    Server server;
    File configFile;

    @BeforeEach
    void start() throws Exception {
        // Building the Server enables the plug-in at once, so config.yml is already on disk before
        // any test line runs.
        server = new Server(dir);
        configFile = new File(dir, "plugins/UltimateWall/config.yml");
        // Each join puts the player at 0.5, 64, 0.5, the center from which the wall and region
        // bounds checked below are worked out.
        run("join alice op", "join bob", "join carol");
    }

    private void run(String... lines) {
        for (String line : lines) {
            server.handle(line);
        }
    }

    private String block(int x, int y, int z) {
        return server.handle("block " + x + " " + y + " " + z);
    }

    private String told(String player) {
        List<String> messages = server.getPlayer(player).getMessages();
        // Null when the player was never told anything; otherwise only the latest message, so
        // earlier ones are not checked here.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    private FileConfiguration config() throws IOException {
        // Reads config.yml again on every call, so assertions see what the plug-in last saved
        // rather than an earlier copy.
        return FileConfiguration.load(configFile);
    }

    // Writes an owned wall of the default shape into config.yml, then reloads it.
    private void ownedWall(String key, String owner, String world, double z) throws IOException {
        // The wall is centered at 0.5, 64, z with offsets -2..2 in x and z and 0..2 in y, so with
        // z 20.5 the ring covers x -2..2 and z 18..22 at y 64..66; the key is quoted so YAML reads
        // it as text.
        String entry = "  '" + key + "':\n    owner: " + server.getPlayer(owner).getUniqueId()
            + "\n    world: " + world + "\n    x: 0.5\n    y: 64.0\n    z: " + z
            + "\n    corner1-x: -2\n    corner1-y: 0\n    corner1-z: -2\n    corner2-x: 2\n    corner2-y: 2\n    corner2-z: 2\n";
        String text = Files.readString(configFile.toPath());
        // The heading is added only when missing and entries always go at the end of the file, so
        // a later call lands under the same ownedWalls only while that section is the last one in
        // config.yml.
        Files.writeString(configFile.toPath(), text.contains("\nownedWalls:\n") ? text + entry : text + "\nownedWalls:\n" + entry);
        // The plug-in picks up the hand-written entry through this reload.
        run("alice /wallreload");
    }

    @Test
    void startWritesConfigAndRefusesConsoleAndUnpermitted() throws IOException {
        assertEquals("STONE", config().getString("wall-material"));
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Console replies are printed to System.out with a [console] prefix, so the stream is
        // swapped to capture them and restored in finally even if the command throws.
        System.setOut(new PrintStream(console, true));
        try {
            run("console /wall");
        } finally {
            System.setOut(out);
        }
        assertEquals("[console] Only players can use this command.", console.toString().trim());
        run("bob /wallregion define spawn");
        // bob joined without op and gets the permission refusal as a message.
        assertEquals("§cYou don’t have permission to define regions.", told("bob"));
    }

    @Test
    void wallIsBuiltOnceAndTimesOut() {
        run("bob /wall");
        // The ring is around block 0, 64, 0: 2,64,0 lies on the x edge, -2,66,-2 is a top corner
        // and 0,65,2 is on the z edge, while 1,64,1 is inside the ring and 0,67,2 is one above the
        // top, so both stay air.
        assertEquals("STONE", block(2, 64, 0));
        assertEquals("STONE", block(-2, 66, -2));
        assertEquals("STONE", block(0, 65, 2));
        assertEquals("AIR", block(1, 64, 1));
        assertEquals("AIR", block(0, 67, 2));
        run("bob /wall");
        assertEquals("§cYou already have an active temporary wall. Use /wallremove to remove it first.", told("bob"));
        // 599 ticks leave the wall standing and the 600th removes it, which pins the timeout to
        // exactly 600 ticks.
        run("tick 599");
        assertEquals("STONE", block(2, 64, 0));
        run("tick 1");
        assertEquals("AIR", block(2, 64, 0));
        assertEquals("§eYour temporary wall has been removed.", told("bob"));
    }

    @Test
    void placementItemBuildsWall() {
        run("alice /wallgive");
        assertEquals("BARRIER §rWall Placement Item x1", server.handle("alice inv"));
        run("alice place 5 64 5");
        assertEquals("STONE", block(2, 64, 0));
        assertEquals("AIR", block(5, 64, 5));
        assertEquals("", server.handle("alice inv"));
    }

    @Test
    void wallRemoveTakesTemporaryWallThenOwnedWallsAndRegions() throws IOException {
        run("bob /wallremove");
        assertEquals("§cYou don’t have an active temporary wall to remove.", told("bob"));
        run("bob /wall", "bob /wallremove", "tick 300");
        assertEquals("AIR", block(2, 64, 0));
        // The wall removed by hand at tick 0 must leave no timer behind: this second wall, made at
        // tick 300, still stands at tick 600, when the first wall's timeout would have run.
        run("bob /wall", "tick 300");
        assertEquals("STONE", block(2, 64, 0));

        // spawn takes alice's position plus the default offsets, x and z -1.5..2.5 and y 64..66;
        // the stone at 2,64,5 lies on the x edge of owned wall 0, centered at 0.5, 64, 5.5.
        run("alice /wallregion define spawn", "alice place 2 64 5 STONE");
        ownedWall("0", "alice", "world", 5.5);
        ownedWall("1", "bob", "world", -5.5);
        run("alice /wallremove");
        // Both owned walls lie within 10 blocks of alice (distances 5 and 6), yet only hers is
        // counted and removed.
        assertEquals("§aRemoved 1 of your owned walls and 1 regions within 10 blocks.", told("alice"));
        assertEquals("AIR", block(2, 64, 5));
        FileConfiguration config = config();
        // Removing the last region leaves no regions section at all, and only bob's entry, key 1
        // at z -5.5, stays under ownedWalls.
        assertFalse(config.isConfigurationSection("regions"));
        assertEquals(1, config.getConfigurationSection("ownedWalls").getKeys(false).size());
        assertEquals(-5.5, config.getDouble("ownedWalls.0.z"));

        // A wall and a region in world_nether, where alice is not, are passed over, so with
        // nothing to remove she gets the no-temporary-wall message.
        ownedWall("2", "alice", "world_nether", 0.5);
        Files.writeString(configFile.toPath(), Files.readString(configFile.toPath()) + "regions:\n  far:\n    world: world_nether\n");
        run("alice /wallreload", "alice /wallremove");
        assertEquals("§cYou don’t have an active temporary wall to remove.", told("alice"));
    }

    @Test
    void regionDefineSavesSortedBoundsAndRefusesBadInput() throws IOException {
        // With corner1-x set to 4 the x offsets are 4 and 2, out of order; the saved bounds come
        // out sorted as 0.5 + 2 = 2.5 and 0.5 + 4 = 4.5, with minZ 0.5 - 2 = -1.5 and maxY 64 + 2
        // = 66.
        Files.writeString(configFile.toPath(), Files.readString(configFile.toPath()).replace("corner1-x: -2", "corner1-x: 4"));
        run("alice /wallreload", "alice /wallregion define spawn");
        FileConfiguration config = config();
        assertEquals(2.5, config.getDouble("regions.spawn.minX"));
        assertEquals(4.5, config.getDouble("regions.spawn.maxX"));
        assertEquals(-1.5, config.getDouble("regions.spawn.minZ"));
        assertEquals(66.0, config.getDouble("regions.spawn.maxY"));
        run("alice /wallregion define spawn");
        assertEquals("§cRegion 'spawn' already exists.", told("alice"));
        // A dot splits config paths into nested sections, so a.b could not be stored as one region
        // key.
        run("alice /wallregion define a.b");
        assertEquals("§cRegion names cannot contain '.'.", told("alice"));
        // Without the define word the command answers with its usage line.
        run("alice /wallregion spawn");
        assertEquals("§cUsage: /wallregion define <name>", told("alice"));
    }

    @Test
    void wallFlagsSavesFlagAndRefusesBadInput() throws IOException {
        // The flag name matches regardless of case and is stored as allowBlockBreak;
        // allowBlockPlace is read with default false, so this passes only because the unchanged
        // flags are written out as true.
        run("alice /wallregion define spawn", "alice /wallflags spawn AllowBlockBreak false");
        assertFalse(config().getBoolean("regions.spawn.flags.allowBlockBreak", true));
        assertTrue(config().getBoolean("regions.spawn.flags.allowBlockPlace", false));
        run("alice /wallflags nope allowblockbreak false");
        assertEquals("§cRegion 'nope' not found.", told("alice"));
        run("alice /wallflags spawn fly false");
        assertEquals("§cInvalid flag name. Available flags: allowblockbreak, allowblockplace, allowplayerpass, allowentitypass.", told("alice"));
        run("alice /wallflags spawn allowblockbreak");
        assertEquals("§cUsage: /wallflags <regionname> <flagname> <true|false>", told("alice"));
    }

    @Test
    void reloadReadsOwnedWallThatThenProtects() throws IOException {
        // Alice sets stone at 2,64,20, on the x edge of the wall centered at 0.5, 64, 20.5, so
        // bob's break hits a wall block.
        run("alice place 2 64 20 STONE");
        ownedWall("0", "alice", "world", 20.5);
        run("bob break 2 64 20");
        assertEquals("§cYou cannot break this owned wall.", told("bob"));
        assertEquals("STONE", block(2, 64, 20));
    }

    @Test
    void wallsRefuseOthersButNotOwnerOrBypass() throws IOException {
        // carol is refused on bob's wall, while bob as owner and alice as op both break blocks of
        // it; 2,64,1 is also on the x edge.
        run("bob /wall", "carol break 2 64 0");
        assertEquals("§cYou cannot break this temporary wall.", told("carol"));
        assertEquals("STONE", block(2, 64, 0));
        run("bob break 2 64 0", "alice break 2 64 1");
        assertEquals("AIR", block(2, 64, 0));
        assertEquals("AIR", block(2, 64, 1));

        run("carol place 2 64 20 STONE");
        ownedWall("0", "bob", "world", 20.5);
        // The same holds for an owned wall read by reload: carol is refused and bob, its owner,
        // breaks the block.
        run("carol break 2 64 20");
        assertEquals("§cYou cannot break this owned wall.", told("carol"));
        run("bob break 2 64 20");
        assertEquals("AIR", block(2, 64, 20));

        // 2.5, -0.5 lies in block 2,64,-1, still part of bob's wall, so the move is cancelled and
        // carol stays at x 0.5.
        run("carol move 2.5 64 -0.5");
        assertEquals("§cYou cannot enter this temporary wall.", told("carol"));
        assertEquals(0.5, server.getPlayer("carol").getLocation().getX());
    }

    @Test
    void regionFlagsRefuseBreakingPlacingAndPassing() {
        // bob steps out to x 10.5 first so that he starts outside spawn, which spans x -1.5..2.5;
        // alice's stone at 1,65,1 lies inside it.
        run("bob move 10.5 64 0.5", "alice /wallregion define spawn", "alice place 1 65 1 STONE");
        run("alice /wallflags spawn allowblockbreak false", "alice /wallflags spawn allowblockplace false", "alice /wallflags spawn allowplayerpass false");
        run("bob break 1 65 1", "bob place 0 65 0 DIRT");
        assertEquals("STONE", block(1, 65, 1));
        assertEquals("AIR", block(0, 65, 0));
        // These are bob's only messages, one for each refused action.
        assertEquals(List.of("§cYou cannot break blocks in this protected region.", "§cYou cannot place blocks in this protected region."), server.getPlayer("bob").getMessages());

        // Two tries to walk in from the same spot are refused but warn only once, three messages
        // in all; after a move out to x 20.5 the next try warns again.
        run("bob move 2.5 64 0.5", "bob move 2.5 64 0.5");
        assertEquals(10.5, server.getPlayer("bob").getLocation().getX());
        assertEquals(3, server.getPlayer("bob").getMessages().size());
        run("bob move 20.5 64 0.5", "bob move 2.5 64 0.5");
        assertEquals("§cYou cannot enter this protected region.", told("bob"));
        assertEquals(4, server.getPlayer("bob").getMessages().size());

        // carol stands inside spawn, where placing is forbidden, so neither the placement item nor
        // /wall builds a wall and the item stays in her inventory.
        run("perm carol ultimatewall.give", "carol /wallgive", "carol place 5 64 5", "carol /wall");
        assertEquals("AIR", block(2, 64, 0));
        assertEquals("BARRIER §rWall Placement Item x1", server.handle("carol inv"));
        assertEquals("§cYou cannot place blocks in this protected region.", told("carol"));
    }

    @Test
    void regionsAndOwnedWallsOutliveRestart() throws Exception {
        run("alice /wallregion define spawn", "bob /wall");
        // far names world_end, a world this server lacks; after the restart it is still in
        // config.yml but not offered by tab completion.
        Files.writeString(configFile.toPath(), Files.readString(configFile.toPath()).replace("regions:\n", "regions:\n  far:\n    world: world_end\n"));
        ownedWall("0", "alice", "world", 20.5);
        // This wall is in world_end too, so it loads with no blocks, yet both entries survive the
        // restart.
        ownedWall("1", "alice", "world_end", 20.5);
        // Stopping disables the plug-in, and bob's temporary wall is gone afterwards.
        run("stop");
        assertEquals("AIR", block(2, 64, 0));
        // A new Server on the same folder acts as a restart that reads back the saved config.yml.
        server = new Server(dir);
        run("join alice op", "join bob", "bob break 2 64 20");
        assertEquals("§cYou cannot break this owned wall.", told("bob"));
        assertEquals("[spawn]", server.handle("alice tab /wallflags "));
        assertEquals("world_end", config().getString("regions.far.world"));
        assertEquals(2, config().getConfigurationSection("ownedWalls").getKeys(false).size());
    }

    @Test
    void tabCompletesRegionAndFlags() {
        run("alice /wallregion define spawn");
        // The trailing space sends an empty last argument, so completion is asked for the first
        // word and then the second.
        assertEquals("[define]", server.handle("alice tab /wallregion "));
        assertEquals("[]", server.handle("alice tab /wallregion define "));
        assertEquals("[spawn]", server.handle("alice tab /wallflags "));
        assertEquals("[allowblockbreak, allowblockplace, allowplayerpass, allowentitypass]", server.handle("alice tab /wallflags spawn "));
    }
}
