/*
 * Loads config.yml from the plugin data folder, writing a full set of defaults on first run, and
 * exposes typed getters and setters over the in-memory FileConfiguration. Every setter changes the
 * in-memory values and then saves the whole file at once, so a change is on disk as soon as the
 * call returns. formatMessage builds a colored prefix from the prefix settings. The
 * restricted-area getters build Location objects from the stored world name and coordinates, and
 * the bypass and exempt lists are stored as UUID strings.
 */
package org.jallaro;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.iCore;

public class Config {

    private final iCore plugin;
    private FileConfiguration config;
    /**
     * Points at config.yml inside the plugin data folder; the constructor sets it before
     * loadConfig runs.
     */
    private File configFile;

    public Config(iCore plugin) {
        this.plugin = plugin;
        this.configFile = new File(plugin.getDataFolder(), "config.yml");
        loadConfig();
    }

    /**
     * Creates the folder and default file if needed, then always reads the file back from disk, so
     * hand edits are picked up and calling this again reloads the settings.
     */
    public void loadConfig() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        if (!configFile.exists()) {
            createDefaultConfig();
        }
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    /**
     * Save failures are only logged; the in-memory values stay as set and the method returns
     * normally.
     */
    public void saveConfig() {
        try {
            config.save(configFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save config.yml: " + e.getMessage());
        }
    }

    public FileConfiguration getConfig() {
        return config;
    }

    /**
     * Assigns the field before the set calls and saves at the end; loadConfig then replaces this
     * object with the version read from disk.
     */
    private void createDefaultConfig() {
        config = new YamlConfiguration();
        config.set("prefix.color", "AQUA");
        config.set("prefix.bold", true);
        config.set("prefix.symbol", "\uD83D\uDEC8");
        config.set("combat.duration", 15);
        config.set("messages.tagged", "You are now in combat!");
        config.set("messages.cleared", "You are no longer in combat.");
        config.set("messages.logout", "%player% combat logged and died!");
        config.set("messages.command-blocked", "You cannot use commands while in combat! (%seconds%s remaining)");
        config.set("messages.restricted-area", "You cannot enter the restricted area while in combat!");
        config.set("messages.combat-logged", "You died because you combat logged!");
        config.set("messages.area-set", "Restricted area set from (%x1%, %y1%, %z1%) to (%x2%, %y2%, %z2%) in %world%.");
        config.set("messages.bypass-enabled", "%player% now has combat log bypass.");
        config.set("messages.bypass-disabled", "%player% bypass removed.");
        config.set("messages.exempt-enabled", "%player% is now exempt from combat tagging.");
        config.set("messages.exempt-disabled", "%player% exemption removed.");
        config.set("messages.tagged-toggled", "%player% %status%.");
        config.set("messages.no-permission", "No permission.");
        config.set("messages.player-not-found", "Player not found or not online.");
        config.set("messages.invalid-coords", "Invalid coordinates. Use numbers only.");
        config.set("messages.bypass-has-bypass", "%player% has bypass and cannot be tagged.");
        config.set("messages.status-in-combat", "%player% is in combat! (%seconds%s remaining)");
        config.set("messages.status-not-in-combat", "%player% is not in combat.");
        config.set("messages.info-none", "No players are currently in combat.");
        config.set("messages.info-header", "=== Players in Combat ===");
        // The area is written disabled, so the corner getters return null until setRestrictedArea
        // enables it.
        config.set("restricted-area.enabled", false);
        config.set("restricted-area.world", "world");
        config.set("restricted-area.corner1.x", 0);
        config.set("restricted-area.corner1.y", 0);
        config.set("restricted-area.corner1.z", 0);
        config.set("restricted-area.corner2.x", 100);
        config.set("restricted-area.corner2.y", 100);
        config.set("restricted-area.corner2.z", 100);
        config.set("categories.combat-tagging", true);
        config.set("categories.bypass-system", true);
        config.set("categories.exempt-system", true);
        config.set("categories.restricted-areas", true);
        config.set("bypass-players", new HashSet<>());
        config.set("exempt-players", new HashSet<>());
        saveConfig();
    }

    /**
     * The color name is matched case-insensitively and unknown names fall back to the same code as
     * AQUA. Example: color "red" with bold false yields the red code, the symbol, the reset code
     * and a space before the message; with bold true the bold code is added after the color.
     */
    public String formatMessage(String message) {
        String color = config.getString("prefix.color", "AQUA").toUpperCase();
        boolean bold = config.getBoolean("prefix.bold", true);
        // This fallback applies only when the key is missing; the default file writes its own
        // symbol.
        String symbol = config.getString("prefix.symbol", "\u24D8");
        String colorCode = switch (color) {
            case "RED" -> "\u00A7c";
            case "YELLOW" -> "\u00A7e";
            case "GREEN" -> "\u00A7a";
            case "AQUA" -> "\u00A7b";
            case "LIGHT_PURPLE" -> "\u00A7d";
            case "GRAY" -> "\u00A77";
            case "DARK_BLUE" -> "\u00A71";
            default -> "\u00A7b";
        };
        String prefix = colorCode + (bold ? "\u00A7l" : "") + symbol + "\u00A7r ";
        return prefix + message;
    }

    public int getCombatDuration() {
        // Falls back to 15 seconds when the key is missing; the value is read on each call, so
        // edits apply to tags made after a reload.
        return config.getInt("combat.duration", 15);
    }

    public String getMessage(String key) {
        // A missing key yields an empty string, so formatMessage would send just the prefix.
        return config.getString("messages." + key, "");
    }

    /**
     * Returns null when the area is disabled or its world is not loaded, which CombatManager
     * treats as no area.
     */
    public Location getRestrictedAreaCorner1() {
        if (!config.getBoolean("restricted-area.enabled", false)) return null;
        World world = plugin.getServer().getWorld(config.getString("restricted-area.world", "world"));
        if (world == null) return null;
        double x = config.getDouble("restricted-area.corner1.x", 0);
        double y = config.getDouble("restricted-area.corner1.y", 0);
        double z = config.getDouble("restricted-area.corner1.z", 0);
        return new Location(world, x, y, z);
    }

    public Location getRestrictedAreaCorner2() {
        if (!config.getBoolean("restricted-area.enabled", false)) return null;
        World world = plugin.getServer().getWorld(config.getString("restricted-area.world", "world"));
        if (world == null) return null;
        // These fallbacks match the values written to the default file.
        double x = config.getDouble("restricted-area.corner2.x", 100);
        double y = config.getDouble("restricted-area.corner2.y", 100);
        double z = config.getDouble("restricted-area.corner2.z", 100);
        return new Location(world, x, y, z);
    }

    /**
     * Enables the area and records only c1's world, so c1 must have a non-null world; c2's world
     * is not stored.
     */
    public void setRestrictedArea(Location c1, Location c2) {
        config.set("restricted-area.enabled", true);
        config.set("restricted-area.world", c1.getWorld().getName());
        config.set("restricted-area.corner1.x", c1.getX());
        config.set("restricted-area.corner1.y", c1.getY());
        config.set("restricted-area.corner1.z", c1.getZ());
        config.set("restricted-area.corner2.x", c2.getX());
        config.set("restricted-area.corner2.y", c2.getY());
        config.set("restricted-area.corner2.z", c2.getZ());
        saveConfig();
    }

    public Set<UUID> getBypassPlayers() {
        Set<UUID> set = new HashSet<>();
        // Entries that are not valid UUID strings are skipped without a message; each call returns
        // a new set.
        List<String> list = config.getStringList("bypass-players");
        for (String s : list) {
            try { set.add(UUID.fromString(s)); } catch (IllegalArgumentException ignored) {}
        }
        return set;
    }

    public void setBypassPlayers(Set<UUID> players) {
        // The whole set is rewritten as a list of strings in the set's iteration order.
        List<String> list = players.stream().map(UUID::toString).toList();
        config.set("bypass-players", list);
        saveConfig();
    }

    public Set<UUID> getExemptPlayers() {
        Set<UUID> set = new HashSet<>();
        List<String> list = config.getStringList("exempt-players");
        for (String s : list) {
            try { set.add(UUID.fromString(s)); } catch (IllegalArgumentException ignored) {}
        }
        return set;
    }

    public void setExemptPlayers(Set<UUID> players) {
        List<String> list = players.stream().map(UUID::toString).toList();
        config.set("exempt-players", list);
        saveConfig();
    }
}
