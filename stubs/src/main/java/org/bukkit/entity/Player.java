// Stand-in for the Paper server API: an online player; an op holds every permission.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.projectiles.ProjectileSource;

public class Player implements Entity, ProjectileSource, CommandSender {
    private final Server server;
    private final String name;
    /** The same for every login under a name, as an offline-mode server derives it. */
    private final UUID id;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private InventoryView openView;
    private String actionBar;

    public Player(Server server, String name, boolean op, Location location) {
        this.server = server;
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
        this.location = location;
    }

    public UUID getUniqueId() { return id; }
    public String getName() { return name; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location; }
    public void teleport(Location to) { location = to; }
    public PlayerInventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return openView; }

    @Override
    public void sendMessage(String message) { server.print("[" + name + "]", message); }

    @Override
    public boolean hasPermission(String permission) { return op; }

    /** Any health of 0 or less kills the player at once. */
    public void setHealth(double health) {
        if (health > 0) return;
        server.print("[" + getWorld().getName() + "]", name + " died");
        server.getPluginManager().callEvent(new PlayerDeathEvent(this));
    }

    /** Shows the inventory's title and each filled slot. */
    public void openInventory(Inventory top) {
        openView = new InventoryView(top);
        server.print("[" + name + " inventory]", openView.getTitle());
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item != null) server.print("[" + name + " inventory]", "  " + slot + " " + item);
        }
    }

    /** Shown only when the text differs from what the bar already shows. */
    public void sendActionBar(Component message) {
        String text = ((TextComponent) message).content();
        if (!text.equals(actionBar)) server.print("[" + name + " action bar]", text);
        actionBar = text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Player p && p.id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
