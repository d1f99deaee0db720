// Stand-in for the Bukkit API's org.bukkit.World: a named world of flat ground, solid below y=64.
package org.bukkit;

import org.bukkit.block.Block;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(y < 64 ? Material.STONE : Material.AIR);
    }
}
