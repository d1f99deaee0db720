// Stand-in for the Bukkit API's org.bukkit.plugin.java.JavaPlugin: what a plug-in gets from the server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
    public final List<String> log = new ArrayList<>();
    private final Logger logger = new Logger(null, null) {
        @Override
        public void log(LogRecord record) {
            String line = "[" + description.getName() + "] " + record.getMessage();
            System.out.println(line);
            log.add(line);
        }
    };
    private Server server;
    private PluginDescriptionFile description;
    private File file;
    private File dataFolder;
    private FileConfiguration config;

    public void init(Server server, PluginDescriptionFile description, File file, File dataFolder) {
        this.server = server;
        this.description = description;
        this.file = file;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    protected File getFile() {
        return file;
    }

    public Server getServer() {
        return server;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /**
     * Unlike Bukkit, no defaults from the bundled config.yml are attached, so keys missing from
     * the file on disk stay unset.
     */
    public void reloadConfig() {
        config = new FileConfiguration();
        config.load(new File(dataFolder, "config.yml"));
    }

    public void saveConfig() {
        config.save(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    public void saveResource(String path, boolean replace) {
        File target = new File(dataFolder, path);
        if (target.exists() && !replace) {
            return;
        }
        target.getParentFile().mkdirs();
        // A resource that is not found gives a null stream and a NullPointerException from
        // Files.copy, where Bukkit throws IllegalArgumentException.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
