// Stand-in for the Paper server API: a chest inventory with a title and numbered slots.
package org.bukkit.inventory;

public class Inventory {
    private final ItemStack[] slots;
    private final String title;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public void setItem(int slot, ItemStack item) { slots[slot] = item; }
    public ItemStack getItem(int slot) { return slots[slot]; }
    public int getSize() { return slots.length; }
    public String getTitle() { return title; }
}
