// Stand-in for the Bukkit API's org.bukkit.inventory.PlayerInventory: the items a player holds.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;

public class PlayerInventory {
    private final List<ItemStack> items = new ArrayList<>();

    public void addItem(ItemStack... items) {
        this.items.addAll(Arrays.asList(items));
    }

    public boolean contains(Material type) {
        return items.stream().anyMatch(item -> item.getType() == type);
    }
}
