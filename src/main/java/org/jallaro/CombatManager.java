/*
 * Tracks which players are in combat by storing an expiry time in milliseconds per player UUID.
 * tag and tagPlayer write a new expiry and schedule a delayed task that clears it, while
 * isInCombat also drops entries whose time has passed when they are read. The bypass and exempt
 * sets are loaded from Config once at construction, changed in memory and written back through
 * Config on every toggle. A box defined by two corner locations answers area checks, and
 * handleCombatLogout drops a player's items and marks a pending death that consumePendingDeath
 * later takes off.
 */
package org.jallaro;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.iCore;

public class CombatManager {

    private final iCore plugin;
    private final Config config;
    private final CategoryManager categoryManager;

    /**
     * Values are absolute System.currentTimeMillis() deadlines, not durations; a key is present
     * only while a tag has not yet been removed.
     */
    private final Map<UUID, Long> combatTimers = new HashMap<>();
    /**
     * These are the HashSets built by Config at construction; the toggles change them in place and
     * then save the whole set.
     */
    private final Set<UUID> bypassPlayers;
    private final Set<UUID> exemptPlayers;

    /**
     * Holds UUIDs from handleCombatLogout until consumePendingDeath removes them, so each mark is
     * taken exactly once.
     */
    private final Set<UUID> pendingDeath = new HashSet<>();

    /**
     * Either corner can be null when the config has the area disabled or its world is not loaded;
     * hasRestrictedArea and isInRestrictedArea need both set.
     */
    private Location corner1;
    private Location corner2;

    /**
     * -1 means no repeating countdown task is registered.
     */
    private int countdownTaskId = -1;

    public CombatManager(iCore plugin, Config config, CategoryManager categoryManager) {
        this.plugin = plugin;
        this.config = config;
        this.categoryManager = categoryManager;
        this.bypassPlayers = config.getBypassPlayers();
        this.exemptPlayers = config.getExemptPlayers();
        this.corner1 = config.getRestrictedAreaCorner1();
        this.corner2 = config.getRestrictedAreaCorner2();
    }

    /**
     * Each player is checked on their own, so an exempt attacker still tags a non-exempt victim;
     * with the exempt system off, exemption is ignored.
     */
    public void tag(Player attacker, Player victim) {
        if (categoryManager.isExemptSystemEnabled()) {
            if (!isExempt(attacker.getUniqueId())) tagPlayer(attacker.getUniqueId());
            if (!isExempt(victim.getUniqueId())) tagPlayer(victim.getUniqueId());
        } else {
            tagPlayer(attacker.getUniqueId());
            tagPlayer(victim.getUniqueId());
        }
    }

    private void tagPlayer(UUID uuid) {
        int duration = config.getCombatDuration();
        // Example: a duration of 15 gives endTime = now + 15000 ms, and the clear task is delayed
        // by 15 * 20 = 300 ticks.
        long endTime = System.currentTimeMillis() + (duration * 1000L);
        combatTimers.put(uuid, endTime);

        // Only clear if the tag was not refreshed in the meantime
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            Long stored = combatTimers.get(uuid);
            // Unless the entry still holds this task's own endTime, the task does nothing, so a
            // newer tag, a cleared tag or an entry already removed by isInCombat sends no message.
            if (stored != null && stored == endTime) {
                combatTimers.remove(uuid);
                Player p = Bukkit.getPlayer(uuid);
                if (p != null) p.sendMessage(config.formatMessage(config.getMessage("cleared")));
            }
        }, duration * 20L);
    }

    public boolean isInCombat(UUID uuid) {
        Long endTime = combatTimers.get(uuid);
        if (endTime == null) return false;
        // An entry counts as expired the moment the clock reaches endTime, and expired entries are
        // removed here as they are read.
        if (System.currentTimeMillis() >= endTime) {
            combatTimers.remove(uuid);
            return false;
        }
        return true;
    }

    public long getRemainingSeconds(UUID uuid) {
        Long endTime = combatTimers.get(uuid);
        if (endTime == null) return 0;
        // Integer division truncates, so 14,999 ms left shows as 14; a past deadline would be
        // negative and is clamped to 0.
        return Math.max(0, (endTime - System.currentTimeMillis()) / 1000);
    }

    public void clearCombat(UUID uuid) {
        combatTimers.remove(uuid);
    }

    public void startCombat(UUID uuid) {
        tagPlayer(uuid);
    }

    /**
     * Returns the new state: true when the player was just tagged, false when an active tag was
     * cleared.
     */
    public boolean toggleCombat(UUID uuid) {
        if (isInCombat(uuid)) {
            clearCombat(uuid);
            return false;
        } else {
            startCombat(uuid);
            return true;
        }
    }

    public boolean hasBypass(UUID uuid) {
        return bypassPlayers.contains(uuid);
    }

    public boolean isExempt(UUID uuid) {
        return exemptPlayers.contains(uuid);
    }

    /**
     * remove returns true only if the UUID was present, which decides the branch; the result is
     * true when bypass is now granted.
     */
    public boolean toggleBypass(UUID uuid) {
        if (bypassPlayers.remove(uuid)) {
            config.setBypassPlayers(bypassPlayers);
            return false;
        } else {
            bypassPlayers.add(uuid);
            config.setBypassPlayers(bypassPlayers);
            return true;
        }
    }

    public boolean toggleExempt(UUID uuid) {
        if (exemptPlayers.remove(uuid)) {
            config.setExemptPlayers(exemptPlayers);
            return false;
        } else {
            exemptPlayers.add(uuid);
            config.setExemptPlayers(exemptPlayers);
            return true;
        }
    }

    /**
     * Updates the in-memory corners and persists them; Config stores only the first corner's world
     * name for both.
     */
    public void setRestrictedArea(Location c1, Location c2) {
        this.corner1 = c1;
        this.corner2 = c2;
        config.setRestrictedArea(c1, c2);
    }

    public boolean hasRestrictedArea() {
        return corner1 != null && corner2 != null;
    }

    /**
     * Only corner1's world is compared. Bounds are inclusive on all axes: with corners (0,0,0) and
     * (100,100,100), the point (100,50,0) is inside and (100,50,-0.1) is not.
     */
    public boolean isInRestrictedArea(Location loc) {
        if (corner1 == null || corner2 == null) return false;
        World w = loc.getWorld();
        if (w == null || !w.equals(corner1.getWorld())) return false;

        double minX = Math.min(corner1.getX(), corner2.getX());
        double maxX = Math.max(corner1.getX(), corner2.getX());
        double minY = Math.min(corner1.getY(), corner2.getY());
        double maxY = Math.max(corner1.getY(), corner2.getY());
        double minZ = Math.min(corner1.getZ(), corner2.getZ());
        double maxZ = Math.max(corner1.getZ(), corner2.getZ());

        double x = loc.getX(), y = loc.getY(), z = loc.getZ();
        return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }

    /**
     * Drops stored items, armor and the off-hand item at the player's position, then empties the
     * inventory even when there is no world to drop into.
     */
    public void handleCombatLogout(Player player) {
        Location loc = player.getLocation();
        World world = loc.getWorld();
        if (world != null) {
            for (ItemStack item : player.getInventory().getStorageContents()) {
                if (item != null) world.dropItemNaturally(loc, item);
            }
            for (ItemStack item : player.getInventory().getArmorContents()) {
                if (item != null) world.dropItemNaturally(loc, item);
            }
            ItemStack offhand = player.getInventory().getItemInOffHand();
            // An empty off-hand comes back as an AIR stack rather than null, so it is filtered by
            // type.
            if (offhand.getType() != Material.AIR) {
                world.dropItemNaturally(loc, offhand);
            }
        }
        // Clearing after dropping keeps items from existing both on the ground and in the
        // inventory.
        player.getInventory().clear();
        player.getInventory().setArmorContents(null);
        player.getInventory().setItemInOffHand(new ItemStack(Material.AIR));

        clearCombat(player.getUniqueId());
        pendingDeath.add(player.getUniqueId());
    }

    public boolean consumePendingDeath(UUID uuid) {
        return pendingDeath.remove(uuid);
    }

    /**
     * Repeats every 10 ticks from the first tick and keeps the task id so stopCountdownDisplay can
     * cancel it.
     */
    public void startCountdownDisplay() {
        countdownTaskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (isInCombat(player.getUniqueId())) {
                    long remaining = getRemainingSeconds(player.getUniqueId());
                    String text = config.formatMessage("\u2694 Combat: " + remaining + "s \u2694");
                    player.sendActionBar(Component.text(text));
                }
            }
        }, 0L, 10L);
    }

    public void stopCountdownDisplay() {
        if (countdownTaskId != -1) {
            Bukkit.getScheduler().cancelTask(countdownTaskId);
            countdownTaskId = -1;
        }
    }

    /**
     * Counts raw map entries, which can include expired tags that no read or scheduled task has
     * removed yet.
     */
    public int getCombatPlayerCount() {
        return combatTimers.size();
    }

    public int getCombatDuration() {
        return config.getCombatDuration();
    }
}
