// Stand-in for the Paper server API: an item's display name, lore and persistent data.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private final PersistentDataContainer data = new PersistentDataContainer();
    private String displayName;
    private List<String> lore;

    public void setDisplayName(String name) { displayName = name; }
    public String getDisplayName() { return displayName; }
    public void setLore(List<String> lines) { lore = lines; }
    public List<String> getLore() { return lore; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
}
