// Stand-in for the Paper server API: a player's 36 storage slots, 4 armor slots and offhand.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class PlayerInventory {
    private ItemStack[] storage = new ItemStack[36];
    private ItemStack[] armor = new ItemStack[4];
    private ItemStack offhand;

    public ItemStack[] getStorageContents() { return storage.clone(); }
    public ItemStack[] getArmorContents() { return armor.clone(); }
    public ItemStack getItemInOffHand() { return offhand != null ? offhand : new ItemStack(Material.AIR); }
    public void setItemInOffHand(ItemStack item) { offhand = item; }

    /** Empties storage, armor and offhand. */
    public void clear() {
        storage = new ItemStack[36];
        armor = new ItemStack[4];
        offhand = null;
    }

    /** A null array empties the armor slots. */
    public void setArmorContents(ItemStack[] items) {
        armor = items == null ? new ItemStack[4] : Arrays.copyOf(items, 4);
    }

    /** Puts the item in the first free storage or armor slot, or in the offhand; false when full. */
    public boolean add(ItemStack item, String place) {
        if ("offhand".equals(place)) {
            offhand = item;
            return true;
        }
        ItemStack[] slots = "armor".equals(place) ? armor : storage;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = item;
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "storage " + filled(storage) + ", armor " + filled(armor) + ", offhand " + getItemInOffHand();
    }

    private static String filled(ItemStack[] slots) {
        return Arrays.toString(Arrays.stream(slots).filter(s -> s != null).toArray());
    }
}
