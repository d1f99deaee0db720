// Stand-in for the Bukkit API's org.bukkit.inventory.ItemStack: one item of a material.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }
}
