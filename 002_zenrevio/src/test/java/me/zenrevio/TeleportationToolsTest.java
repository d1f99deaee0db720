/*
 * Runs the compiled plug-in on a stub server and checks it through dispatched commands, log lines,
 * config files and player state. Here start prefixes any given config with config-version: 5 so it
 * is taken as current. Permission nodes are set per command under tptools.use, and tptools gains
 * update and compass subcommands with a plain refusal message.
 */
package me.zenrevio;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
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

    private Player start(String config, String... nodes) throws Exception {
        server = new Server(folder.getRoot());
        if (config != null) {
            Files.createDirectories(config().getParent());
            // The version line goes first so the test text never needs one. A file without it is
            // rewritten by the plug-in, as the first test shows.
            Files.writeString(config(), "config-version: 5\n" + config);
        }
        plugin = server.load(new File("target/classes"));
        return server.player(nodes);
    }

    @Test
    public void enableWritesOrUpgradesConfigAndDisableLogs() throws Exception {
        start(null);
        plugin.onDisable();
        assertEquals(List.of("[TeleportationTools] TeleportationTools v1.2 Enabled!", "[TeleportationTools] TeleportationTools v1.2 Disabled!"), plugin.log);
        assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(config()));
        assertNotNull(server.getPluginManager().getPermission("tptools.use.*"));
        // The plug-in must register itself, and nothing else, as a listener while enabling.
        assertEquals(List.of(plugin), server.getPluginManager().listeners);
        // start(null) writes nothing, so the second enable reads this hand-made file, which has no
        // config-version. The plug-in must keep x and only append the version key.
        Files.writeString(config(), "x: 7\n");
        start(null);
        assertEquals("x: 7\nconfig-version: 5\n", Files.readString(config()));
    }

    @Test
    public void updateCheckReportsDownloadsOrFails() throws Exception {
        File download = folder.newFile("new.jar");
        Files.writeString(folder.newFile("87752").toPath(), "[{\"name\": \"TeleportationTools v1.3\", \"downloadUrl\": \"" + download.toURI() + "\"}]");
        System.setProperty("updater.url", folder.getRoot().toURI().toString());
        start("auto-update: false\n");
        assertEquals("[TeleportationTools] Unable to download TeleportationTools v1.3 because you set auto-update to false", plugin.log.get(2));
        start("auto-update: true\n");
        assertEquals("[TeleportationTools] Successfully downloaded TeleportationTools v1.3", plugin.log.get(1));
        download.delete();
        start("auto-update: true\n");
        assertEquals("[TeleportationTools] Failed to download TeleportationTools v1.3", plugin.log.get(1));
    }

    @Test
    public void tptoolsShowsVersionAndHelpWithTheCommands() throws Exception {
        Player player = start(null);
        server.dispatch(player, "tptools");
        server.dispatch(player, "tptools help");
        // The help text is the toString of the command map read from plugin.yml.
        assertEquals(List.of("§aTeleportationTools v1.2", "§aType /tptools help for a list of commands", plugin.getDescription().getCommands().toString()), player.messages.subList(0, 3));
    }

    @Test
    public void reloadUpdateAndCompass() throws Exception {
        Player player = start(null, "tptools.reload", "tptools.use.lobby");
        Player stranger = server.player();
        // Saved before the overwrite so the update subcommand can be shown to restore the bundled
        // file.
        String bundled = Files.readString(config());
        Files.writeString(config(), "World: world\nx: 7\n");
        server.dispatch(stranger, "tptools reload");
        server.dispatch(stranger, "tptools update");
        server.dispatch(server.console, "tptools compass");
        // Without nodes, reload and update each send this uncoloured refusal, while compass from
        // the console sends nothing.
        assertEquals(List.of("You don't have permission to do this", "You don't have permission to do this"), stranger.messages);
        assertEquals(List.of(), server.console.messages);
        server.dispatch(player, "tptools reload");
        server.dispatch(player, "lobby");
        assertEquals("world 7.0 0.0 0.0", player.getLocation().toString());
        server.dispatch(player, "tptools update");
        server.dispatch(player, "tptools compass");
        assertEquals(bundled, Files.readString(config()));
        assertTrue(player.getInventory().contains(Material.COMPASS));
        assertEquals(List.of("§aConfig reloaded", "§aConfig updated", "§aYou have been given a compass"), player.messages);
    }

    @Test
    public void lobbyAndItsHubAliasNeedALobbyNode() throws Exception {
        // The stub's hasPermission matches node strings exactly, so the plug-in itself must accept
        // tptools.use.* for hub to work. The stranger holds only the tpr node and stays at spawn.
        Player player = start(null, "tptools.use.*");
        Player stranger = server.player("tptools.use.tpr");
        server.dispatch(player, "hub");
        server.dispatch(stranger, "lobby");
        assertEquals("world 100.5 64.0 100.5", player.getLocation().toString());
        assertEquals("world 0.5 64.0 0.5", stranger.getLocation().toString());
    }

    @Test(timeout = 9000)
    public void tprLandsWithinMaxDistanceAndOnlyFromListedWorlds() throws Exception {
        // worlds lists WORLD in upper case, yet the player in world may use tpr, so the name is
        // matched without regard to case.
        Player player = start("max-distance: 10\nmultiworld: true\nworlds: [WORLD]\n", "tptools.use.tpr");
        server.dispatch(player, "tpr");
        Location to = player.getLocation();
        assertTrue(to.getX() >= 1 && to.getX() <= 10 && to.getZ() >= 1 && to.getZ() <= 10 && to.getY() == 64);
        assertTrue(player.messages.get(0).matches("§6You have been teleported \\d+ blocks away!"));
        player.teleport(new Location(server.getWorld("world_the_end"), 0, 64, 0));
        server.dispatch(player, "tpr");
        // From the end, which is absent from the list and all air in the stub, tpr sends nothing,
        // so only the first message remains.
        assertEquals(1, player.messages.size());
        player = start("max-distance: 10\nmultiworld: true\nworlds: [world_nether]\n", "tptools.use.*");
        Player stranger = server.player("tptools.use.lobby");
        server.dispatch(player, "tpr");
        server.dispatch(stranger, "tpr");
        // world is not in the list now, so the player stays at spawn. The stranger lacks any tpr
        // node and gets the refusal, which here ends with a period.
        assertEquals("world 0.5 64.0 0.5", player.getLocation().toString());
        assertEquals(List.of("You don't have permission to do this."), stranger.messages);
    }
}
