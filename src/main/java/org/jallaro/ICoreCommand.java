/*
 * Handles the icore command and its tab completion. With no argument or "gui" it opens the
 * category GUI for players with the admin permission; "info" prints plugin details, the category
 * status and combat counts; "help" prints a command reference; anything else gets an error line.
 * Tab completion offers the three subcommand names for the first argument only.
 */
package org.jallaro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ICoreCommand implements CommandExecutor, TabCompleter {

    private final CategoryManager categoryManager;
    private final CategoryGUI categoryGUI;
    private final CombatManager combatManager;
    private final Config config;

    public ICoreCommand(CategoryManager categoryManager, CategoryGUI categoryGUI, CombatManager combatManager, Config config) {
        this.categoryManager = categoryManager;
        this.categoryGUI = categoryGUI;
        this.combatManager = combatManager;
        this.config = config;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The bare command returns handleGUI's result, and Bukkit shows the command's usage text
        // when onCommand returns false, so a denied or console sender also sees usage here.
        if (args.length == 0) {
            return handleGUI(sender);
        }

        // Subcommands are matched case-insensitively; the gui branch discards handleGUI's result,
        // so a denied "gui" never triggers the usage text.
        switch (args[0].toLowerCase()) {
            case "gui" -> { handleGUI(sender); }
            case "info" -> handleInfo(sender);
            case "help" -> handleHelp(sender);
            default -> sender.sendMessage("\u00A7cUnknown subcommand. Use /icore help");
        }
        return true;
    }

    private boolean handleGUI(CommandSender sender) {
        // Only a Player can open the GUI, so console and other senders get the players-only
        // message and a false result.
        if (sender instanceof Player player) {
            if (!player.hasPermission("icore.combatlog.admin")) {
                player.sendMessage("\u00A7cNo permission.");
                return false;
            }
            categoryGUI.openGUI(player);
            return true;
        }
        sender.sendMessage("\u00A7cOnly players can open the GUI.");
        return false;
    }

    /**
     * No permission check, so any sender, console included, can view this.
     */
    private void handleInfo(CommandSender sender) {
        sender.sendMessage("");
        sender.sendMessage(config.formatMessage("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550"));
        sender.sendMessage(config.formatMessage("iCore Plugin Information"));
        sender.sendMessage(config.formatMessage("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550"));
        sender.sendMessage("\u00A7eVersion: \u00A7f1.0.0");
        sender.sendMessage("\u00A7eAuthor: \u00A7fPluginMaker");
        sender.sendMessage("\u00A7eDescription: \u00A7fCombat logging prevention plugin");
        sender.sendMessage("");
        sender.sendMessage(config.formatMessage("Category Status:"));
        // The status text is split on newlines because each sendMessage call is one chat line, and
        // each line gets a white color code of its own.
        String[] lines = categoryManager.getStatus().split("\n");
        for (String line : lines) {
            sender.sendMessage("\u00A7f" + line);
        }
        sender.sendMessage("");
        sender.sendMessage(config.formatMessage("Combat Statistics:"));
        // This count comes from the combat map size, so expired tags not yet removed are included.
        sender.sendMessage("\u00A7fPlayers in Combat: \u00A7e" + combatManager.getCombatPlayerCount());
        sender.sendMessage("\u00A7fCombat Duration: \u00A7e" + combatManager.getCombatDuration() + "s");
        sender.sendMessage(config.formatMessage("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550"));
        sender.sendMessage("");
    }

    /**
     * Prints fixed text only; the commands listed after the icore entries are not dispatched by
     * onCommand, which knows only gui, info and help.
     */
    private void handleHelp(CommandSender sender) {
        sender.sendMessage("");
        sender.sendMessage(config.formatMessage("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550"));
        sender.sendMessage(config.formatMessage("iCore - Combat Logging Prevention Plugin"));
        sender.sendMessage(config.formatMessage("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550"));
        sender.sendMessage("");

        sender.sendMessage("\u00A7e/icore");
        sender.sendMessage("\u00A7f  Opens the category manager GUI. Allows toggling major");
        sender.sendMessage("\u00A7f  features like combat tagging, bypass system, etc.");
        sender.sendMessage("\u00A7f  Permission: \u00A7aicore.combatlog.admin");
        sender.sendMessage("");

        sender.sendMessage("\u00A7e/icore info");
        sender.sendMessage("\u00A7f  Displays current plugin information, category status,");
        sender.sendMessage("\u00A7f  and combat statistics.");
        sender.sendMessage("\u00A7f  Permission: None (public command)");
        sender.sendMessage("");

        sender.sendMessage("\u00A7e/icore help");
        sender.sendMessage("\u00A7f  Shows this help message with all available commands.");
        sender.sendMessage("\u00A7f  Permission: None (public command)");
        sender.sendMessage("");

        // Section headings go through formatMessage to carry the configured prefix, while entry
        // lines use raw color codes.
        sender.sendMessage(config.formatMessage("\u2550\u2550\u2550\u2550 Admin Commands \u2550\u2550\u2550\u2550"));

        sender.sendMessage("\u00A7e/combatlogarea <x1> <y1> <z1> <x2> <y2> <z2>");
        sender.sendMessage("\u00A7f  Define a restricted area where combat is prevented.");
        sender.sendMessage("\u00A7f  Alias: /cra");
        sender.sendMessage("");

        sender.sendMessage("\u00A7e/combatlogbypass <player>");
        sender.sendMessage("\u00A7f  Toggle bypass status. Bypassed players can combat log");
        sender.sendMessage("\u00A7f  without dying (if bypass system is enabled).");
        sender.sendMessage("\u00A7f  Alias: /cbypass");
        sender.sendMessage("");

        sender.sendMessage("\u00A7e/combatlogexempt <player>");
        sender.sendMessage("\u00A7f  Toggle exemption. Exempt players cannot be tagged in");
        sender.sendMessage("\u00A7f  combat (if exempt system is enabled).");
        sender.sendMessage("\u00A7f  Alias: /cexempt");
        sender.sendMessage("");

        sender.sendMessage("\u00A7e/combatlogtag <player|@s>");
        sender.sendMessage("\u00A7f  Manually tag or untag a player into/out of combat.");
        sender.sendMessage("\u00A7f  Alias: /ctag");
        sender.sendMessage("");

        sender.sendMessage("\u00A7e/combatinfo");
        sender.sendMessage("\u00A7f  View all players currently in combat mode.");
        sender.sendMessage("\u00A7f  Alias: /cinfo");
        sender.sendMessage("");

        sender.sendMessage(config.formatMessage("\u2550\u2550\u2550\u2550 Player Commands \u2550\u2550\u2550\u2550"));

        sender.sendMessage("\u00A7e/combatstatus [player]");
        sender.sendMessage("\u00A7f  Check your combat status or another player's status.");
        sender.sendMessage("\u00A7f  Alias: /cstatus");
        sender.sendMessage("");

        sender.sendMessage(config.formatMessage("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550"));
        sender.sendMessage("");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The first argument always gets all three names, not filtered by what has been typed;
        // later arguments get an empty list, so no suggestions are offered.
        if (args.length == 1) {
            return Arrays.asList("info", "help", "gui");
        }
        return new ArrayList<>();
    }
}
