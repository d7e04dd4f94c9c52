/*
 * Runs the combat-log admin and player commands through one executor: onCommand picks a handler by
 * the command's registered name. Each handler checks permission, parses arguments and calls
 * CombatManager, then reports through message templates from Config. Templates are filled by plain
 * text replacement of placeholders such as %player% before formatMessage is applied. Every branch,
 * including errors and unmatched names, returns true, so the server never prints its own usage
 * text.
 */
package org.jallaro;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CombatCommand implements CommandExecutor {
    private final CombatManager manager;
    private final Config config;

    public CombatCommand(CombatManager manager, Config config) {
        this.manager = manager;
        this.config = config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Each branch accepts the registered name and two other spellings; a name matching none
        // falls through silently.
        String cmd = command.getName().toLowerCase();

        if (cmd.equals("combatlogarea") || cmd.equals("combatrestrictedarea") || cmd.equals("cra")) {
            handleArea(sender, args);
        } else if (cmd.equals("combatlogbypass") || cmd.equals("combatbypass") || cmd.equals("cbypass")) {
            handleBypass(sender, args);
        } else if (cmd.equals("combatlogexempt") || cmd.equals("combatexempt") || cmd.equals("cexempt")) {
            handleExempt(sender, args);
        } else if (cmd.equals("combatlogtag") || cmd.equals("combattag") || cmd.equals("ctag")) {
            handleTag(sender, args);
        } else if (cmd.equals("combatstatus") || cmd.equals("combatlogstatus") || cmd.equals("cstatus")) {
            handleStatus(sender, args);
        } else if (cmd.equals("combatinfo") || cmd.equals("combatloginfo") || cmd.equals("cinfo")) {
            handleInfo(sender, args);
        }

        return true;
    }

    private void handleArea(CommandSender sender, String[] args) {
        if (!sender.hasPermission("icore.combatlog.admin")) {
            // Every admin handler checks permission first, before sender type or arguments, so an
            // unpermitted caller only ever sees the no-permission message.
            sender.sendMessage(config.formatMessage(config.getMessage("no-permission")));
            return;
        }

        // The area is placed in the sender's current world, which is why a console sender is
        // refused.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cMust be run by a player.");
            return;
        }

        // Arguments beyond the sixth are ignored, and the two corners are passed on as given,
        // without being sorted into minimum and maximum here.
        if (args.length < 6) {
            sender.sendMessage("§cUsage: /combatlogarea <x1> <y1> <z1> <x2> <y2> <z2>");
            return;
        }

        try {
            double x1 = Double.parseDouble(args[0]);
            double y1 = Double.parseDouble(args[1]);
            double z1 = Double.parseDouble(args[2]);
            double x2 = Double.parseDouble(args[3]);
            double y2 = Double.parseDouble(args[4]);
            double z2 = Double.parseDouble(args[5]);

            World world = player.getWorld();
            manager.setRestrictedArea(new Location(world, x1, y1, z1), new Location(world, x2, y2, z2));

            String msg = config.getMessage("area-set")
                    .replace("%x1%", String.valueOf(x1)).replace("%y1%", String.valueOf(y1))
                    .replace("%z1%", String.valueOf(z1)).replace("%x2%", String.valueOf(x2))
                    .replace("%y2%", String.valueOf(y2)).replace("%z2%", String.valueOf(z2))
                    .replace("%world%", world.getName());
            sender.sendMessage(config.formatMessage(msg));
        } catch (NumberFormatException e) {
            sender.sendMessage(config.formatMessage(config.getMessage("invalid-coords")));
        }
    }

    private void handleBypass(CommandSender sender, String[] args) {
        if (!sender.hasPermission("icore.combatlog.admin")) {
            sender.sendMessage(config.formatMessage(config.getMessage("no-permission")));
            return;
        }

        if (args.length < 1) {
            sender.sendMessage("§cUsage: /combatlogbypass <player>");
            return;
        }

        // Bukkit.getPlayer matches online players only, so an offline name gives the not-found
        // message.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(config.formatMessage(config.getMessage("player-not-found")));
            return;
        }

        // The returned flag says whether bypass is now on and picks the enabled or disabled
        // template; the sender and the target both get the same text.
        boolean added = manager.toggleBypass(target.getUniqueId());
        String msg = (added ? config.getMessage("bypass-enabled") : config.getMessage("bypass-disabled"))
                .replace("%player%", target.getName());
        sender.sendMessage(config.formatMessage(msg));
        target.sendMessage(config.formatMessage(msg));
    }

    private void handleExempt(CommandSender sender, String[] args) {
        if (!sender.hasPermission("icore.combatlog.admin")) {
            sender.sendMessage(config.formatMessage(config.getMessage("no-permission")));
            return;
        }

        if (args.length < 1) {
            sender.sendMessage("§cUsage: /combatlogexempt <player>");
            return;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(config.formatMessage(config.getMessage("player-not-found")));
            return;
        }

        // Same flow as bypass: the returned flag picks the exempt enabled or disabled template.
        boolean added = manager.toggleExempt(target.getUniqueId());
        String msg = (added ? config.getMessage("exempt-enabled") : config.getMessage("exempt-disabled"))
                .replace("%player%", target.getName());
        sender.sendMessage(config.formatMessage(msg));
        target.sendMessage(config.formatMessage(msg));
    }

    private void handleTag(CommandSender sender, String[] args) {
        if (!sender.hasPermission("icore.combatlog.admin")) {
            sender.sendMessage(config.formatMessage(config.getMessage("no-permission")));
            return;
        }

        if (args.length < 1) {
            sender.sendMessage("§cUsage: /combatlogtag <player|@s>");
            return;
        }

        Player target = null;
        // @s names the sender, compared case-insensitively; a console sender cannot use it.
        if ("@s".equalsIgnoreCase(args[0])) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("§cYou must be a player to use @s.");
                return;
            }
            target = (Player) sender;
        } else {
            target = Bukkit.getPlayer(args[0]);
        }

        if (target == null) {
            sender.sendMessage(config.formatMessage(config.getMessage("player-not-found")));
            return;
        }

        // A target with bypass is refused rather than toggled, so this command never tags such a
        // player.
        if (manager.hasBypass(target.getUniqueId())) {
            String msg = config.getMessage("bypass-has-bypass").replace("%player%", target.getName());
            sender.sendMessage(config.formatMessage(msg));
            return;
        }

        // toggleCombat flips the state; true means the player is now in combat, which becomes the
        // tagged wording in %status%.
        boolean tagged = manager.toggleCombat(target.getUniqueId());
        String status = tagged ? "tagged into combat" : "removed from combat";
        String msg = config.getMessage("tagged-toggled")
                .replace("%player%", target.getName())
                .replace("%status%", status);
        sender.sendMessage(config.formatMessage(msg));
        target.sendMessage(config.formatMessage(msg));
    }

    private void handleStatus(CommandSender sender, String[] args) {
        Player target = null;

        // Only admins may look up someone else; a non-admin who passes a name falls through to a
        // self-check, as does anyone who passes no argument.
        if (args.length > 0 && sender.hasPermission("icore.combatlog.admin")) {
            target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                sender.sendMessage(config.formatMessage(config.getMessage("player-not-found")));
                return;
            }
        } else {
            if (!(sender instanceof Player)) {
                sender.sendMessage("§cYou must be a player to use this command.");
                return;
            }
            target = (Player) sender;
        }

        if (manager.isInCombat(target.getUniqueId())) {
            // With 7 seconds left, for example, %seconds% in the template becomes 7.
            long remaining = manager.getRemainingSeconds(target.getUniqueId());
            String msg = config.getMessage("status-in-combat")
                    .replace("%player%", target.getName())
                    .replace("%seconds%", String.valueOf(remaining));
            sender.sendMessage(config.formatMessage(msg));
        } else {
            String msg = config.getMessage("status-not-in-combat").replace("%player%", target.getName());
            sender.sendMessage(config.formatMessage(msg));
        }
    }

    private void handleInfo(CommandSender sender, String[] args) {
        if (!sender.hasPermission("icore.combatlog.admin")) {
            sender.sendMessage(config.formatMessage(config.getMessage("no-permission")));
            return;
        }

        int count = 0;
        // The header is formatted up front, but the per-player lines use raw colour codes and are
        // not passed through formatMessage.
        StringBuilder list = new StringBuilder(config.formatMessage(config.getMessage("info-header")) + "\n");
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (manager.isInCombat(p.getUniqueId())) {
                long remaining = manager.getRemainingSeconds(p.getUniqueId());
                // A player with 12 seconds left adds a line with their red name followed by a grey
                // (12s).
                list.append("§c").append(p.getName()).append(" §7(").append(remaining).append("s)\n");
                count++;
            }
        }

        // When nobody online is in combat, the header is dropped and only the none message is
        // sent.
        if (count == 0) {
            sender.sendMessage(config.formatMessage(config.getMessage("info-none")));
        } else {
            sender.sendMessage(list.toString());
        }
    }
}
