// Stand-in for a Bukkit server: two flat worlds, a void end, one plug-in, Steve and the console typing on standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    public final CommandSender console = new CommandSender("CONSOLE") {
        @Override
        public boolean hasPermission(String node) {
            return true;
        }
    };
    private final List<World> worlds = List.of(new World("world"), new World("world_nether"), new World("world_the_end"));
    private final PluginManager pluginManager = new PluginManager();
    private final File pluginsFolder;
    private JavaPlugin plugin;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player player(String... nodes) {
        return new Player("Steve", new Location(getWorld("world"), 0.5, 64, 0.5), nodes);
    }

    public JavaPlugin load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, Server.class.getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, file, new File(pluginsFolder, description.getName()));
        plugin.onEnable();
        return plugin;
    }

    /**
     * This stub never checks a command's plugin.yml permission before calling onCommand, unlike
     * Bukkit, whose plugin commands test it and refuse the sender first. So any gate seen in tests
     * comes from the plug-in itself.
     */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        String label = words[0];
        for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
            Map<String, Object> entry = command.getValue();
            List<?> aliases = (List<?>) entry.getOrDefault("aliases", List.of());
            if (command.getKey().equalsIgnoreCase(label) || aliases.stream().anyMatch(alias -> label.equalsIgnoreCase((String) alias))) {
                if (!plugin.onCommand(sender, new Command(command.getKey()), label, Arrays.copyOfRange(words, 1, words.length))) {
                    sender.sendMessage(((String) entry.get("usage")).replace("<command>", label));
                }
                return;
            }
        }
        sender.sendMessage("Unknown command");
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        JavaPlugin plugin = server.load(new File(args[0]));
        Player steve = server.player(Arrays.copyOfRange(args, 1, args.length));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            try {
                if (line.startsWith("/")) {
                    server.dispatch(steve, line.substring(1));
                } else if (!line.isBlank()) {
                    server.dispatch(server.console, line);
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
        plugin.onDisable();
    }
}
