/*
 * Handles the map admin commands for saving, restoring and counting down to a restore, plus their
 * tab completion, and leaves all state to the shared MapManager. onCommand routes by the command's
 * registered name to one handler per action. Each handler checks permission and argument count,
 * validates input, calls MapManager and reports back. Returning false on any failure lets Bukkit
 * show the command's configured usage as well as the handler's own message.
 */
package org.zallenex;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jallaro.Config;

public class MapResetCommand implements CommandExecutor, TabCompleter {

    private final MapManager mapManager;
    private final Config config;

    public MapResetCommand(MapManager mapManager, Config config) {
        this.mapManager = mapManager;
        this.config = config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Dispatch uses the registered command name, not the typed label, so every name listed
        // here must be registered to this executor to be reached.
        String cmd = command.getName().toLowerCase();
        
        if (cmd.equals("resetmapsave") || cmd.equals("rsave")) {
            return handleSaveMap(sender, args);
        } else if (cmd.equals("restmap") || cmd.equals("r") || cmd.equals("rm")) {
            return handleRestoreMap(sender, args);
        } else if (cmd.equals("restmapcountdown") || cmd.equals("rmapcd") || cmd.equals("rcd")) {
            return handleCountdown(sender, args);
        }
        
        return false;
    }

    private boolean handleSaveMap(CommandSender sender, String[] args) {
        // Saving needs a player because the region is taken from the sender's current world; the
        // pattern variable binds the cast player for the rest of the method.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(config.formatMessage("Only players can use this command."));
            return false;
        }

        if (!player.hasPermission("icore.map.admin")) {
            player.sendMessage(config.formatMessage("No permission."));
            return false;
        }

        // Only the first seven arguments are read; extra ones are ignored, and the map name is the
        // last required one.
        if (args.length < 7) {
            player.sendMessage("§cUsage: /rsave <x1> <y1> <z1> <x2> <y2> <z2> <mapname>");
            return false;
        }

        try {
            int x1 = Integer.parseInt(args[0]);
            int y1 = Integer.parseInt(args[1]);
            int z1 = Integer.parseInt(args[2]);
            int x2 = Integer.parseInt(args[3]);
            int y2 = Integer.parseInt(args[4]);
            int z2 = Integer.parseInt(args[5]);
            String mapName = args[6];

            mapManager.saveMap(mapName, player.getWorld(), x1, y1, z1, x2, y2, z2);
            // The saved entry is fetched back only to report its block count; saveMap has just
            // stored it under this name, so it is non-null here.
            MapData mapData = mapManager.getMap(mapName);

            player.sendMessage(config.formatMessage("Map saved successfully!"));
            player.sendMessage("§6Map Name: §f" + mapName);
            player.sendMessage("§6Region: §f(" + x1 + ", " + y1 + ", " + z1 + ") to (" + x2 + ", " + y2 + ", " + z2 + ")");
            player.sendMessage("§6Blocks Saved: §f" + mapData.getBlockCount());
            return true;

        } catch (NumberFormatException e) {
            player.sendMessage("§cInvalid coordinates. Use numbers only.");
            return false;
        }
    }

    /**
     * Unlike saving, restoring works from the console too, since no world or position is needed
     * from the sender.
     */
    private boolean handleRestoreMap(CommandSender sender, String[] args) {
        if (!sender.hasPermission("icore.map.admin")) {
            sender.sendMessage(config.formatMessage("No permission."));
            return false;
        }

        if (args.length < 1) {
            sender.sendMessage("§cUsage: /r <mapname> or /rm <mapname>");
            return false;
        }

        String mapName = args[0];

        if (!mapManager.mapExists(mapName)) {
            sender.sendMessage("§cMap '" + mapName + "' not found.");
            return false;
        }

        // Restoring now makes any pending countdown redundant, so it is cancelled afterwards to
        // avoid a second restore later.
        mapManager.restoreMap(mapName);
        mapManager.cancelScheduledRestore(mapName);
        sender.sendMessage(config.formatMessage("Map '" + mapName + "' restored successfully!"));
        return true;
    }

    private boolean handleCountdown(CommandSender sender, String[] args) {
        if (!sender.hasPermission("icore.map.admin")) {
            sender.sendMessage(config.formatMessage("No permission."));
            return false;
        }

        if (args.length < 2) {
            sender.sendMessage("§cUsage: /rcd <countdown> <mapname>");
            sender.sendMessage("§6Countdown Format: <number><unit>");
            sender.sendMessage("§6Units: s(econds), m(inutes), h(ours), d(ays), w(eeks), y(ears)");
            sender.sendMessage("§6Examples: /rcd 5m mymap, /rcd 1h mymap, /rcd 3d mymap");
            return false;
        }

        String countdownStr = args[0];
        String mapName = args[1];

        if (!mapManager.mapExists(mapName)) {
            sender.sendMessage("§cMap '" + mapName + "' not found.");
            return false;
        }

        // The string is parsed twice: parseCountdown validates it and gives the display text, and
        // because parseCountdownToMillis applies the same rules, a non-null result here means the
        // value below is not the -1 error marker. For "1h" this gives "1h" and 3600000 ms.
        String formatted = mapManager.parseCountdown(countdownStr);
        if (formatted == null) {
            sender.sendMessage("§cInvalid countdown format. Use format like: 5m, 1h, 3d, 2w");
            return false;
        }

        long delayMillis = mapManager.parseCountdownToMillis(countdownStr);
        // Scheduling replaces any earlier countdown for the same map, so repeating the command
        // resets the timer.
        mapManager.scheduleRestore(mapName, delayMillis);
        sender.sendMessage(config.formatMessage("Map '" + mapName + "' will be restored in " + formatted));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> suggestions = new ArrayList<>();
        String cmd = command.getName().toLowerCase();
        
        if (cmd.equals("resetmapsave") || cmd.equals("rsave")) {
            // At the seventh argument, the map name, existing names are offered, which lets a save
            // overwrite a stored map.
            if (args.length == 7) {
                return getMapNames();
            }
        } else if (cmd.equals("restmap") || cmd.equals("r") || cmd.equals("rm")) {
            if (args.length == 1) {
                return getMapNames();
            }
        } else if (cmd.equals("restmapcountdown") || cmd.equals("rmapcd") || cmd.equals("rcd")) {
            if (args.length == 1) {
                suggestions.add("5s");
                suggestions.add("30s");
                suggestions.add("1m");
                suggestions.add("5m");
                suggestions.add("1h");
                suggestions.add("3h");
                suggestions.add("1d");
                suggestions.add("7d");
            } else if (args.length == 2) {
                return getMapNames();
            }
        }
        
        // Any other argument position returns the empty list, so no completions are offered there.
        return suggestions;
    }

    private List<String> getMapNames() {
        return mapManager.getMapNames();
    }
}
