// Stand-in for the Paper server API: the owner of an inventory (the plugin passes none).
package org.bukkit.inventory;

public interface InventoryHolder {
}
