/*
 * Bootstraps the plugin: onEnable builds the shared configuration, the category switches, the
 * combat state and the map tools. It then hands these same instances to every command executor and
 * listener, so they all read and change one set of state. Construction order matters because each
 * object takes the ones built before it, and CategoryManager reads the configuration as soon as it
 * is created. The countdown display started at the end of onEnable is stopped in onDisable.
 */
package org;

import org.bukkit.plugin.java.JavaPlugin;
import org.jallaro.CategoryGUI;
import org.jallaro.CategoryManager;
import org.jallaro.CombatCommand;
import org.jallaro.CombatListener;
import org.jallaro.CombatManager;
import org.jallaro.Config;
import org.jallaro.ICoreCommand;
import org.zallenex.MapManager;
import org.zallenex.MapResetCommand;

public final class iCore extends JavaPlugin {
    private CombatManager combatManager;
    private Config config;
    private CategoryManager categoryManager;
    private MapManager mapManager;

    @Override
    public void onEnable() {
        // Initialize config
        config = new Config(this);

        // Initialize CategoryManager
        categoryManager = new CategoryManager(config);

        // Initialize CombatManager
        combatManager = new CombatManager(this, config, categoryManager);

        mapManager = new MapManager(this);

        // Register commands
        CombatCommand cmd = new CombatCommand(combatManager, config);
        // Each of these names must be declared in the plugin descriptor, since getCommand returns
        // null for an unknown name; one CombatCommand instance serves all six and dispatches on
        // the command name.
        getCommand("combatlogarea").setExecutor(cmd);
        getCommand("combatlogbypass").setExecutor(cmd);
        getCommand("combatlogexempt").setExecutor(cmd);
        getCommand("combatlogtag").setExecutor(cmd);
        getCommand("combatstatus").setExecutor(cmd);
        getCommand("combatinfo").setExecutor(cmd);

        // Register /icore command
        CategoryGUI gui = new CategoryGUI(this, categoryManager);
        // The GUI built just above registered its own click listener in its constructor, so no
        // separate registration is needed; the /icore executor receives that GUI along with the
        // other shared objects.
        ICoreCommand icoreCmd = new ICoreCommand(categoryManager, gui, combatManager, config);
        getCommand("icore").setExecutor(icoreCmd);
        getCommand("icore").setTabCompleter(icoreCmd);

        // Register map reset commands
        MapResetCommand mapCmd = new MapResetCommand(mapManager, config);
        // One MapResetCommand instance is both executor and tab completer for all three names.
        getCommand("resetmapsave").setExecutor(mapCmd);
        getCommand("resetmapsave").setTabCompleter(mapCmd);
        getCommand("restmap").setExecutor(mapCmd);
        getCommand("restmap").setTabCompleter(mapCmd);
        getCommand("restmapcountdown").setExecutor(mapCmd);
        getCommand("restmapcountdown").setTabCompleter(mapCmd);

        // Register events
        getServer().getPluginManager().registerEvents(
            new CombatListener(this, combatManager, config, categoryManager), 
            this
        );

        // Start countdown display
        combatManager.startCountdownDisplay();
    }

    @Override
    public void onDisable() {
        // Stops the repeating display started at the end of onEnable.
        combatManager.stopCountdownDisplay();
    }

}
