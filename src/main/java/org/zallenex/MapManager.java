/*
 * Keeps named snapshots of cuboid world regions in memory and on disk, and restores them on demand
 * or after a delay. The constructor creates the maps folder and deserializes every .map file into
 * the name-keyed table, so saved regions survive restarts. saveMap records a region and writes it
 * out at once, and restoreMap replays it into the world it was saved from, looked up by name.
 * scheduleRestore queues a main-thread Bukkit task and tracks its ID per map, so a newer schedule,
 * an immediate restore or a delete can cancel it. The countdown helpers turn text such as "5m"
 * into milliseconds or into a short display string.
 */
package org.zallenex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.iCore;

public class MapManager {
    
    private final iCore plugin;
    /**
     * Registry keyed by map name; every lookup goes here, and the files only mirror it.
     */
    private final Map<String, MapData> maps;
    private final Map<String, Integer> scheduledRestores;
    private final File dataFolder;

    public MapManager(iCore plugin) {
        this.plugin = plugin;
        this.maps = new HashMap<>();
        this.scheduledRestores = new HashMap<>();
        this.dataFolder = new File(plugin.getDataFolder(), "maps");
        
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
        
        // Load existing maps
        loadAllMaps();
    }

    /**
     * Reusing a name replaces both the registry entry and its file. The blocks are gathered before
     * persisting so the written object contains them.
     */
    public void saveMap(String mapName, World world, int x1, int y1, int z1, int x2, int y2, int z2) {
        MapData mapData = new MapData(mapName, world, x1, y1, z1, x2, y2, z2);
        mapData.saveBlocks(world);
        maps.put(mapName, mapData);
        persistMap(mapData);
    }

    /**
     * Does nothing when the name is unknown or the stored world is not currently loaded, so
     * callers get no feedback in either case.
     */
    public void restoreMap(String mapName) {
        MapData mapData = maps.get(mapName);
        if (mapData != null) {
            World world = Bukkit.getWorld(mapData.getWorldName());
            if (world != null) {
                mapData.restoreBlocks(world);
            }
        }
    }

    public void scheduleRestore(String mapName, long delayMillis) {
        // Cancel any existing scheduled restore for this map
        cancelScheduledRestore(mapName);
        
        // At 20 ticks per second one tick is 50 ms, so 5 minutes (300000 ms) becomes 6000 ticks;
        // any remainder under 50 ms is dropped.
        int taskId = Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            restoreMap(mapName);
            // The task clears its own entry so hasScheduledRestore turns false once the restore
            // has run.
            scheduledRestores.remove(mapName);
        }, delayMillis / 50); // Convert ms to ticks (20 ticks = 1 second)
        
        scheduledRestores.put(mapName, taskId);
    }

    public void cancelScheduledRestore(String mapName) {
        Integer taskId = scheduledRestores.remove(mapName);
        if (taskId != null) {
            Bukkit.getScheduler().cancelTask(taskId);
        }
    }

    public boolean mapExists(String mapName) {
        return maps.containsKey(mapName);
    }

    public MapData getMap(String mapName) {
        return maps.get(mapName);
    }

    public boolean hasScheduledRestore(String mapName) {
        return scheduledRestores.containsKey(mapName);
    }

    /**
     * The file name is the map name plus ".map", which loadAllMaps filters on; a write failure is
     * only logged, leaving the in-memory entry in place.
     */
    private void persistMap(MapData mapData) {
        try (ObjectOutputStream oos = new ObjectOutputStream(
                new FileOutputStream(new File(dataFolder, mapData.getMapName() + ".map")))) {
            oos.writeObject(mapData);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save map " + mapData.getMapName() + ": " + e.getMessage());
        }
    }

    /**
     * A null listing leaves the registry empty. Entries are keyed by the name stored inside each
     * object, not by the file name, and a file that fails to load is logged and skipped.
     */
    private void loadAllMaps() {
        File[] files = dataFolder.listFiles((dir, name) -> name.endsWith(".map"));
        if (files != null) {
            for (File file : files) {
                try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
                    MapData mapData = (MapData) ois.readObject();
                    maps.put(mapData.getMapName(), mapData);
                } catch (IOException | ClassNotFoundException e) {
                    plugin.getLogger().severe("Failed to load map " + file.getName() + ": " + e.getMessage());
                }
            }
        }
    }

    public void deleteMap(String mapName) {
        maps.remove(mapName);
        cancelScheduledRestore(mapName);
        File mapFile = new File(dataFolder, mapName + ".map");
        mapFile.delete();
    }

    public List<String> getMapNames() {
        return new ArrayList<>(maps.keySet());
    }

    // Countdown parsing utilities
    public String parseCountdown(String countdownStr) {
        if (countdownStr == null || countdownStr.isEmpty()) {
            return null;
        }

        // Digits and non-digits are split apart, so "5m" gives unit "m" and 5, while "1h30m"
        // yields unit "hm", which matches no case and returns null; a string with no digits makes
        // parseLong throw, which also returns null.
        String unit = countdownStr.replaceAll("[0-9]", "").toLowerCase();
        String numStr = countdownStr.replaceAll("[^0-9]", "");
        
        try {
            long num = Long.parseLong(numStr);
            long millis = switch (unit) {
                case "s" -> num * 1000L;
                case "m" -> num * 60L * 1000L;
                case "h" -> num * 60L * 60L * 1000L;
                case "d" -> num * 24L * 60L * 60L * 1000L;
                case "w" -> num * 7L * 24L * 60L * 60L * 1000L;
                case "y" -> num * 365L * 24L * 60L * 60L * 1000L;
                default -> -1L;
            };
            
            if (millis == -1) {
                return null;
            }
            
            return formatTime(millis);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public long parseCountdownToMillis(String countdownStr) {
        if (countdownStr == null || countdownStr.isEmpty()) {
            return -1L;
        }

        String unit = countdownStr.replaceAll("[0-9]", "").toLowerCase();
        String numStr = countdownStr.replaceAll("[^0-9]", "");
        
        try {
            long num = Long.parseLong(numStr);
            return switch (unit) {
                case "s" -> num * 1000L;
                case "m" -> num * 60L * 1000L;
                case "h" -> num * 60L * 60L * 1000L;
                case "d" -> num * 24L * 60L * 60L * 1000L;
                case "w" -> num * 7L * 24L * 60L * 60L * 1000L;
                case "y" -> num * 365L * 24L * 60L * 60L * 1000L;
                default -> -1L;
            };
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /**
     * Picks the largest unit that fits and truncates, so 90 minutes prints "1h" and one year (365
     * days) prints "52w".
     */
    private String formatTime(long millis) {
        if (millis < 1000) return millis + "ms";
        if (millis < 60000) return (millis / 1000) + "s";
        if (millis < 3600000) return (millis / 60000) + "m";
        if (millis < 86400000) return (millis / 3600000) + "h";
        if (millis < 604800000) return (millis / 86400000) + "d";
        return (millis / 604800000) + "w";
    }
}
