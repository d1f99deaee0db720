// Stand-in for the Bukkit API's org.bukkit.permissions.Permission: a permission node by name.
package org.bukkit.permissions;

public class Permission {
    private final String name;

    public Permission(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
