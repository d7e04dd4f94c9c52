// Stand-in for the Paper server API: an in-memory world whose unset blocks are air.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
    private final Server server;
    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(blocks, List.of(x, y, z));
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        // Only prints a line; Bukkit spawns an item entity at that location instead.
        server.print("[" + name + "]", item.getType() + " dropped at " + location);
    }
}
