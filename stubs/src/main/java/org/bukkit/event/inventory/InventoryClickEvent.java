// Stand-in for the Paper server API: a player clicks a slot of an open inventory; cancelled, nothing moves.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final Player whoClicked;
    private final ItemStack currentItem;

    public InventoryClickEvent(InventoryView view, Player whoClicked, ItemStack currentItem) {
        this.view = view;
        this.whoClicked = whoClicked;
        this.currentItem = currentItem;
    }

    public InventoryView getView() { return view; }
    public Player getWhoClicked() { return whoClicked; }
    public ItemStack getCurrentItem() { return currentItem; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
