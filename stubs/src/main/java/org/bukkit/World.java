// Stand-in for the Bukkit API's org.bukkit.World: a named world of flat ground, solid below y=64; an end is void.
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
        return new Block(y < 64 && !name.endsWith("end") ? Material.STONE : Material.AIR);
    }
}
