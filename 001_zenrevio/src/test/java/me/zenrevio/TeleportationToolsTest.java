package me.zenrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TeleportationToolsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;
    private JavaPlugin plugin;

    private File write(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    private Player start(String config, String... nodes) throws Exception {
        server = new Server(folder.getRoot());
        if (config != null) {
            write("TeleportationTools/config.yml", config);
        }
        plugin = server.load(new File("target/classes"));
        return server.player(nodes);
    }

    @After
    public void clearUpdater() {
        System.clearProperty("updater.url");
    }

    @Test
    public void enableWritesConfigOnlyWhenNoneAndDisableLogs() throws Exception {
        start(null);
        assertEquals("[TeleportationTools] TeleportationTools v1.2 Enabled!", plugin.log.get(0));
        File config = new File(folder.getRoot(), "TeleportationTools/config.yml");
        assertEquals(Files.readString(new File("target/classes/config.yml").toPath()), Files.readString(config.toPath()));
        assertNotNull(server.getPluginManager().getPermission("tptools.reload"));
        assertNotNull(server.getPluginManager().getPermission("tptools.use"));
        plugin.onDisable();
        assertEquals("[TeleportationTools] TeleportationTools v1.2 Disabled!", plugin.log.get(1));
        start("x: 7\n");
        assertEquals("x: 7\n", Files.readString(config.toPath()));
    }

    @Test
    public void updateCheckReportsDownloadsOrFails() throws Exception {
        File download = write("site/new.jar", "new");
        write("site/87752", "[{\"name\": \"TeleportationTools v1.3\", \"downloadUrl\": \"" + download.toURI() + "\"}]");
        System.setProperty("updater.url", new File(folder.getRoot(), "site").toURI().toString());
        start("auto-update: false\n");
        assertEquals(List.of("[TeleportationTools] New version available! TeleportationTools v1.3",
                "[TeleportationTools] Unable to download TeleportationTools v1.3 because you set auto-update to false"), plugin.log.subList(1, 3));
        start("auto-update: true\n");
        assertEquals("new", Files.readString(new File(folder.getRoot(), "update/classes").toPath()));
        download.delete();
        start("auto-update: true\n");
        assertEquals("[TeleportationTools] Failed to download TeleportationTools v1.3", plugin.log.get(1));
    }

    @Test
    public void tptoolsShowsVersionAndHelp() throws Exception {
        Player player = start(null);
        server.dispatch(player, "tptools");
        server.dispatch(player, "tptools help");
        assertEquals(List.of("\u00a7aTeleportationTools v1.2", "\u00a7aType /tptools help for a list of commands",
                "\u00a7aList of commands from Teleportation Tools"), player.messages.subList(0, 3));
        assertEquals(7, player.messages.size());
    }

    @Test
    public void reloadNeedsItsNodeAndFeedsTheNextLobby() throws Exception {
        Player player = start(null, "tptools.reload", "tptools.use");
        Player stranger = server.player("tptools.use");
        write("TeleportationTools/config.yml", "World: world\nx: 7\ny: 64\nz: 3\n");
        server.dispatch(stranger, "tptools reload");
        server.dispatch(stranger, "lobby");
        assertTrue(stranger.messages.isEmpty());
        assertEquals(100, stranger.getLocation().getX(), 0);
        server.dispatch(player, "tptools reload");
        server.dispatch(player, "lobby");
        assertEquals(List.of("\u00a7aConfig reloaded"), player.messages);
        assertEquals(7, player.getLocation().getX(), 0);
    }

    @Test
    public void lobbyAndHubTeleportHoldersOfTheAddedNode() throws Exception {
        Player player = start(null, "tptools.use");
        server.dispatch(player, "hub");
        Location location = player.getLocation();
        assertEquals("world 100.0 64.0 100.0", location.getWorld().getName() + " " + location.getX() + " " + location.getY() + " " + location.getZ());
        Player stranger = server.player();
        server.dispatch(stranger, "lobby");
        server.dispatch(server.console, "hub");
        assertEquals(List.of("/lobby"), stranger.messages);
        assertEquals(0.5, stranger.getLocation().getX(), 0);
        assertEquals(List.of("/hub"), server.console.messages);
    }

    @Test
    public void tprLandsOnGroundWithinRangeAndInTheSpecificWorld() throws Exception {
        Player player = start(null, "tptools.use");
        server.dispatch(player, "tpr");
        Location to = player.getLocation();
        assertTrue(to.getX() >= 1 && to.getX() <= 1000 && to.getZ() >= 1 && to.getZ() <= 1000);
        assertEquals(64, to.getY(), 0);
        int distance = (int) new Location(to.getWorld(), to.getX(), 63, to.getZ()).distance(new Location(to.getWorld(), 0.5, 64, 0.5));
        assertEquals(List.of("\u00a76You have been teleported " + distance + " blocks away!"), player.messages);
        player = start("specific-world: true\nspecific-world-name: world_nether\n", "tptools.use");
        server.dispatch(player, "tpr");
        assertEquals("world_nether", player.getWorld().getName());
        Player stranger = server.player();
        server.dispatch(stranger, "tpr");
        server.dispatch(server.console, "tpr");
        assertEquals(List.of("/tpr"), stranger.messages);
        assertEquals(List.of("/tpr"), server.console.messages);
    }
}
