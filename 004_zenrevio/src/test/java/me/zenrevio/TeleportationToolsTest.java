/*
 * Loads the compiled plug-in into a stub server on a temporary folder and checks it through log
 * lines, the update check, dispatched commands and player locations. In this set, only tptools
 * reload needs a node, tptools.reload, while lobby, hub and tpr work for any player.
 */
package me.zenrevio;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class TeleportationToolsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;
    private JavaPlugin plugin;

    private Path config() {
        return folder.getRoot().toPath().resolve("TeleportationTools/config.yml");
    }

    /**
     * Each call replaces the server and plug-in. The config text, if given, is on disk before load
     * so onEnable reads it, and the player holds just the given nodes.
     */
    private Player start(String config, String... nodes) throws Exception {
        server = new Server(folder.getRoot());
        if (config != null) {
            Files.createDirectories(config().getParent());
            Files.writeString(config(), config);
        }
        plugin = server.load(new File("target/classes"));
        return server.player(nodes);
    }

    @Test
    public void enableWritesConfigAndDisableLogs() throws Exception {
        start(null);
        plugin.onDisable();
        assertEquals(List.of("[TeleportationTools] TeleportationTools v1.2 Enabled!", "[TeleportationTools] TeleportationTools v1.2 Disabled!"), plugin.log);
        assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(config()));
        assertNotNull(server.getPluginManager().getPermission("tptools.reload"));
    }

    @Test
    public void updateCheckReportsDownloadsOrFails() throws Exception {
        File download = folder.newFile("new.jar");
        // The stub updater reads updater.url followed by the project id, so this file serves as
        // the list, offering v1.3 against the running 1.2.
        Files.writeString(folder.newFile("87752").toPath(), "[{\"name\": \"TeleportationTools v1.3\", \"downloadUrl\": \"" + download.toURI() + "\"}]");
        System.setProperty("updater.url", folder.getRoot().toURI().toString());
        start("auto-update: false\n");
        assertEquals("[TeleportationTools] Unable to download TeleportationTools v1.3 because you set auto-update to false", plugin.log.get(2));
        start("auto-update: true\n");
        // The download goes to update/ beside the data folder under the plug-in file's name,
        // classes.
        assertTrue(new File(folder.getRoot(), "update/classes").exists());
        // With the file gone, opening downloadUrl fails and the failure is logged.
        download.delete();
        start("auto-update: true\n");
        assertEquals("[TeleportationTools] Failed to download TeleportationTools v1.3", plugin.log.get(1));
    }

    @Test
    public void tptoolsShowsVersionAndHelp() throws Exception {
        Player player = start(null);
        server.dispatch(player, "tptools");
        server.dispatch(player, "tptools help");
        assertEquals(List.of("§aTeleportationTools v1.2", "§aType /tptools help for a list of commands", "§aList of commands from Teleportation Tools"), player.messages.subList(0, 3));
    }

    @Test
    public void reloadNeedsItsNodeAndFeedsTheNextLobby() throws Exception {
        Player player = start(null, "tptools.reload");
        Player stranger = server.player();
        // The rewrite takes effect only on reload. The stranger's reload is ignored without any
        // reply, so the lobby stays at 100 64 100.
        Files.writeString(config(), "World: world\nx: 7\n");
        server.dispatch(stranger, "tptools reload");
        server.dispatch(stranger, "lobby");
        assertEquals(List.of(), stranger.messages);
        assertEquals("world 100.0 64.0 100.0", stranger.getLocation().toString());
        server.dispatch(player, "tptools reload");
        server.dispatch(player, "lobby");
        assertEquals(List.of("§aConfig reloaded"), player.messages);
        // From the reloaded file, x is 7, and y and z, being absent, read as 0.
        assertEquals("world 7.0 0.0 0.0", player.getLocation().toString());
    }

    @Test
    public void lobbyAndHubTeleportAnyPlayer() throws Exception {
        Player player = start(null);
        server.dispatch(player, "hub");
        server.dispatch(server.console, "hub");
        assertEquals("world 100.0 64.0 100.0", player.getLocation().toString());
        // The console gets the usage instead of a teleport because it is not a player.
        assertEquals(List.of("/hub"), server.console.messages);
    }

    @Test(timeout = 9000)
    public void tprLandsOnGroundWithinRangeAndInTheSpecificWorld() throws Exception {
        Player player = start(null);
        // The timeout guards the random search. Stub worlds are stone below y 64, so y 64 means
        // standing on ground.
        server.dispatch(player, "tpr");
        Location to = player.getLocation();
        assertTrue(to.getX() >= 1 && to.getX() <= 1000 && to.getZ() >= 1 && to.getZ() <= 1000 && to.getY() == 64);
        assertTrue(player.messages.get(0).matches("§6You have been teleported \\d+ blocks away!"));
        player = start("specific-world: true\nspecific-world-name: world_nether\n");
        server.dispatch(player, "tpr");
        server.dispatch(server.console, "tpr");
        assertEquals("world_nether", player.getWorld().getName());
        assertEquals(List.of("/tpr"), server.console.messages);
        // No landing exists in the all-air end stub, so the player is expected to remain in world.
        player = start("specific-world: true\nspecific-world-name: world_the_end\n");
        server.dispatch(player, "tpr");
        assertEquals("world", player.getWorld().getName());
    }
}
