// Stand-in for the Bukkit API's org.bukkit.plugin.PluginManager: keeps permissions and listeners.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    public final List<Listener> listeners = new ArrayList<>();
    private final Map<String, Permission> permissions = new HashMap<>();

    public void addPermission(Permission permission) {
        // A duplicate name replaces the earlier permission here, where Bukkit throws
        // IllegalArgumentException.
        permissions.put(permission.getName(), permission);
    }

    public Permission getPermission(String name) {
        return permissions.get(name);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }
}
