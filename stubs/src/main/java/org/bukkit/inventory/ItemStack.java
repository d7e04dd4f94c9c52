// Stand-in for the Paper server API: one item; air has no meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() { return type; }

    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta != null ? meta : new ItemMeta();
    }

    public void setItemMeta(ItemMeta meta) { this.meta = meta; }

    /** The type, then the display name and lore where meta was set. */
    @Override
    public String toString() {
        if (meta == null) return type.name();
        return type + " " + meta.getDisplayName() + (meta.getLore() == null ? "" : " " + meta.getLore());
    }
}
