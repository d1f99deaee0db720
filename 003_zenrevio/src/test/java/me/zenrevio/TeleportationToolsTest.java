/*
 * Loads the compiled plug-in into a stub server and tests it through dispatched commands. In this
 * set, every player from start holds tptools.reload, and reloading is its own tptools-reload
 * command. Hub and lobby need no node, and the config names the lobby world with lobby-world.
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
     * Each call builds a new server and plug-in. The config, if given, is written before load so
     * onEnable reads it.
     */
    private Player start(String config) throws Exception {
        server = new Server(folder.getRoot());
        if (config != null) {
            Files.createDirectories(config().getParent());
            Files.writeString(config(), config);
        }
        plugin = server.load(new File("target/classes"));
        return server.player("tptools.reload");
    }

    @Test
    public void enableWritesConfigAndDisableLogs() throws Exception {
        start(null);
        plugin.onDisable();
        assertEquals(List.of("[TeleportationTools] TeleportationTools Enabled!", "[TeleportationTools] TeleportationTools Disabled!"), plugin.log);
        assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(config()));
        assertNotNull(server.getPluginManager().getPermission("tptools.reload"));
    }

    @Test
    public void reloadNeedsItsNodeThenShowsTheUsage() throws Exception {
        Player player = start(null);
        Player stranger = server.player();
        server.dispatch(stranger, "hub");
        Files.writeString(config(), "lobby-world: world\nx: 7\n");
        // The stranger lacks tptools.reload, so the command returns false and the usage
        // /tptools-reload is sent. The config stays unread, so hub still goes to 100 64 100.
        server.dispatch(stranger, "tptools-reload");
        server.dispatch(stranger, "hub");
        assertEquals(List.of("/tptools-reload"), stranger.messages);
        assertEquals("world 100.0 64.0 100.0", stranger.getLocation().toString());
        server.dispatch(player, "tptools-reload");
        server.dispatch(player, "hub");
        // Even a successful reload returns false here, so the usage follows the green reply. Hub
        // then uses x 7 from the file, with y and z read as 0.
        assertEquals(List.of("§aConfig reloaded", "/tptools-reload"), player.messages);
        assertEquals("world 7.0 0.0 0.0", player.getLocation().toString());
    }

    @Test
    public void hubAndLobbyTeleportAnyPlayer() throws Exception {
        Player player = start(null);
        server.dispatch(player, "lobby");
        // The console holds every node in the stub yet gets the /hub usage, since it is not a
        // player.
        server.dispatch(server.console, "hub");
        assertEquals("world 100.0 64.0 100.0", player.getLocation().toString());
        assertEquals(List.of("/hub"), server.console.messages);
    }

    @Test(timeout = 9000)
    public void tprLandsOnGroundWithinRangeAndInTheSpecificWorld() throws Exception {
        Player player = start(null);
        server.dispatch(player, "tpr");
        Location to = player.getLocation();
        assertTrue(to.getX() >= 1 && to.getX() <= 1000 && to.getZ() >= 1 && to.getZ() <= 1000 && to.getY() == 64);
        assertTrue(player.messages.get(0).matches("§6You have been teleported \\d+ blocks away!"));
        player = start("specific-world: true\nspecific-world-name: world_nether\n");
        server.dispatch(player, "tpr");
        server.dispatch(server.console, "tpr");
        assertEquals("world_nether", player.getWorld().getName());
        assertEquals(List.of("/tpr"), server.console.messages);
        // The end stub is air at every height, so no landing exists and the player is expected to
        // stay in world.
        player = start("specific-world: true\nspecific-world-name: world_the_end\n");
        server.dispatch(player, "tpr");
        assertEquals("world", player.getWorld().getName());
    }
}
