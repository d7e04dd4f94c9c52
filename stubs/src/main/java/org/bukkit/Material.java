// Stand-in for the Paper server API: the block and item types the plugin names, and a few to try it with.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, COBBLESTONE, OAK_PLANKS, OAK_LOG, GLASS, SAND, GRAY_CONCRETE,
    BARRIER, COMMAND_BLOCK, DIAMOND, DIAMOND_SWORD, IRON_SWORD, BOW, ARROW, SHIELD, PAPER,
    IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS, GOLDEN_APPLE, BREAD
}
