// Stand-in for the Bukkit API's org.bukkit.plugin.PluginDescriptionFile: what plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Map<String, Object> yaml = new Yaml().load(in);
        name = (String) yaml.get("name");
        // A missing version gives the text "null" here, where Bukkit throws
        // InvalidDescriptionException.
        version = String.valueOf(yaml.get("version"));
        main = (String) yaml.get("main");
        commands = (Map<String, Map<String, Object>>) yaml.get("commands");
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
