/*
 * A named snapshot of a cuboid region: the block type at every position between two corners, both
 * ends inclusive. It keeps the world's name rather than the world, since a World cannot be
 * serialized, and MapManager looks the world up by that name when restoring.
 */
package org.zallenex;

import java.io.Serializable;

import org.bukkit.Material;
import org.bukkit.World;

public class MapData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mapName;
    private final String worldName;
    private final int minX, minY, minZ;
    private final int maxX, maxY, maxZ;
    /**
     * One entry per position, x outermost and z innermost, filled by saveBlocks.
     */
    private Material[] blocks;

    /**
     * The corners may come in either order; they are normalised to a minimum and a maximum here.
     */
    public MapData(String mapName, World world, int x1, int y1, int z1, int x2, int y2, int z2) {
        this.mapName = mapName;
        this.worldName = world.getName();
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    /**
     * Air is recorded like any other block, so a restore also clears what was built there since.
     */
    public void saveBlocks(World world) {
        blocks = new Material[(maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1)];
        int i = 0;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    blocks[i++] = world.getBlockAt(x, y, z).getType();
                }
            }
        }
    }

    public void restoreBlocks(World world) {
        int i = 0;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    world.getBlockAt(x, y, z).setType(blocks[i++]);
                }
            }
        }
    }

    public String getMapName() {
        return mapName;
    }

    public String getWorldName() {
        return worldName;
    }

    public int getBlockCount() {
        return blocks.length;
    }
}
