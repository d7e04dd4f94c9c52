/*
 * Shows a two-page chest menu: page 0 holds four on/off buttons for the CategoryManager switches
 * plus a forward arrow, and page 1 holds an info sheet and a back arrow. Each button carries a
 * string in its item's persistent data under a plugin-scoped key, and the click handler reads
 * those keys back to decide whether to flip a switch or change page. The page each player is
 * viewing is kept in playerPages so a toggle can redraw the same page. Clicks inside either menu
 * are always cancelled, so items cannot be taken out.
 */
package org.jallaro;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.iCore;

public class CategoryGUI implements Listener {
    private final iCore plugin;
    private final CategoryManager categoryManager;
    /**
     * Keyed by Player; showPage writes it before it checks the page number, and every click reads
     * it with 0 as the fallback.
     */
    private final Map<Player, Integer> playerPages = new HashMap<>();

    public CategoryGUI(iCore plugin, CategoryManager categoryManager) {
        this.plugin = plugin;
        this.categoryManager = categoryManager;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public void openGUI(Player player) {
        playerPages.put(player, 0);
        showPage(player, 0);
    }

    /**
     * Builds a fresh inventory on each call rather than editing the open one, so button states
     * always reflect the current CategoryManager values; any page other than 0 or 1 records the
     * number but opens nothing.
     */
    private void showPage(Player player, int page) {
        playerPages.put(player, page);
        
        Inventory gui;
        if (page == 0) {
            gui = Bukkit.createInventory(null, 27, "§6Combat Log");
            
            gui.setItem(10, createToggleItem(Material.DIAMOND_SWORD, "§6Combat Tagging", 
                categoryManager.isCombatTaggingEnabled(), "combat-tagging"));
            
            gui.setItem(12, createToggleItem(Material.SHIELD, "§6Bypass System", 
                categoryManager.isBypassSystemEnabled(), "bypass-system"));
            
            gui.setItem(14, createToggleItem(Material.COMMAND_BLOCK, "§6Exempt System", 
                categoryManager.isExemptSystemEnabled(), "exempt-system"));
            
            gui.setItem(16, createToggleItem(Material.BARRIER, "§6Restricted Areas", 
                categoryManager.isRestrictedAreasEnabled(), "restricted-areas"));

            gui.setItem(26, createNavigationItem(Material.ARROW, "§eNext Page", "next_page"));
        } else if (page == 1) {
            gui = Bukkit.createInventory(null, 27, "§6Reset Map");
            
            gui.setItem(12, createInfoItem(Material.PAPER, "§6Map Reset System", 
                "§7Manage map save/restore", "page_info"));

            gui.setItem(25, createNavigationItem(Material.ARROW, "§ePrevious Page", "prev_page"));
        } else {
            return;
        }

        player.openInventory(gui);
    }

    private ItemStack createToggleItem(Material material, String name, boolean enabled, String categoryId) {
        // A disabled switch is drawn as gray concrete, but it still carries its category id, so
        // clicking it flips the switch back and the redraw restores the original icon.
        ItemStack item = new ItemStack(enabled ? material : Material.GRAY_CONCRETE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(Arrays.asList(
                enabled ? "§aStatus: ENABLED" : "§cStatus: DISABLED",
                "§eClick to toggle"
            ));
            // 使用 persistent data 存儲 category ID
            meta.getPersistentDataContainer().set(
                new NamespacedKey(plugin, "category_id"),
                org.bukkit.persistence.PersistentDataType.STRING,
                categoryId
            );
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack createNavigationItem(Material material, String name, String action) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            // The nav_action key is separate from category_id, so the click handler can tell
            // arrows from switches by which key is present.
            meta.getPersistentDataContainer().set(
                new NamespacedKey(plugin, "nav_action"),
                org.bukkit.persistence.PersistentDataType.STRING,
                action
            );
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack createInfoItem(Material material, String name, String desc, String type) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(Arrays.asList(desc));
            meta.getPersistentDataContainer().set(
                new NamespacedKey(plugin, "info_type"),
                org.bukkit.persistence.PersistentDataType.STRING,
                type
            );
            item.setItemMeta(meta);
        }
        return item;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        String title = event.getView().getTitle();
        // Menus are recognised only by title text, so any inventory whose title contains either
        // phrase is handled and locked here.
        if (!title.contains("Combat Log") && !title.contains("Reset Map")) return;

        // Cancelling before the item checks stops every click in the view, including clicks on
        // empty slots.
        event.setCancelled(true);

        if (event.getCurrentItem() == null) return;
        
        ItemMeta meta = event.getCurrentItem().getItemMeta();
        if (meta == null) return;

        Player player = (Player) event.getWhoClicked();
        
        // 檢查是否點擊了類別按鈕
        String categoryId = meta.getPersistentDataContainer().get(
            new NamespacedKey(plugin, "category_id"),
            org.bukkit.persistence.PersistentDataType.STRING
        );
        
        String navAction = meta.getPersistentDataContainer().get(
            new NamespacedKey(plugin, "nav_action"),
            org.bukkit.persistence.PersistentDataType.STRING
        );

        // A category id wins over a navigation action if an item ever carried both; items with
        // neither, such as the info sheet, do nothing beyond the cancelled click.
        if (categoryId != null) {
            // 切換類別並重新加載當前頁面
            categoryManager.toggleCategory(categoryId);
            int currentPage = playerPages.getOrDefault(player, 0);
            showPage(player, currentPage); // 刷新當前頁面
        } else if (navAction != null) {
            int currentPage = playerPages.getOrDefault(player, 0);
            if (navAction.equals("next_page")) {
                showPage(player, currentPage + 1);
            } else if (navAction.equals("prev_page")) {
                // Clamped so that going back from page 0 stays on page 0 instead of reaching
                // showPage with -1.
                showPage(player, Math.max(0, currentPage - 1));
            }
        }
    }
}
