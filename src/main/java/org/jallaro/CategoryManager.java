/*
 * Holds four on/off switches in memory. They are read from the categories section of the shared
 * configuration when the object is constructed, and after every toggle they are written back and
 * saved. Getters read only the in-memory copies, so the listener and GUI see a change at once.
 */
package org.jallaro;

import org.bukkit.configuration.file.FileConfiguration;

public class CategoryManager {
    private final Config config;
    /**
     * All four default to true, both here and as the fallback when a key is missing from the
     * configuration.
     */
    private boolean combatTaggingEnabled = true;
    private boolean bypassSystemEnabled = true;
    private boolean exemptSystemEnabled = true;
    private boolean restrictedAreasEnabled = true;

    public CategoryManager(Config config) {
        this.config = config;
        loadSettings();
    }

    private void loadSettings() {
        FileConfiguration cfg = config.getConfig();
        combatTaggingEnabled = cfg.getBoolean("categories.combat-tagging", true);
        bypassSystemEnabled = cfg.getBoolean("categories.bypass-system", true);
        exemptSystemEnabled = cfg.getBoolean("categories.exempt-system", true);
        restrictedAreasEnabled = cfg.getBoolean("categories.restricted-areas", true);
    }

    public void toggleCategory(String category) {
        // Matching is case-insensitive, so Combat-Tagging flips combat-tagging; an unknown name
        // matches no case, yet the settings are still saved unchanged.
        switch (category.toLowerCase()) {
            case "combat-tagging" -> combatTaggingEnabled = !combatTaggingEnabled;
            case "bypass-system" -> bypassSystemEnabled = !bypassSystemEnabled;
            case "exempt-system" -> exemptSystemEnabled = !exemptSystemEnabled;
            case "restricted-areas" -> restrictedAreasEnabled = !restrictedAreasEnabled;
        }
        saveSettings();
    }

    private void saveSettings() {
        // All four keys are written every time, not just the toggled one, so the file always
        // mirrors the in-memory state.
        FileConfiguration cfg = config.getConfig();
        cfg.set("categories.combat-tagging", combatTaggingEnabled);
        cfg.set("categories.bypass-system", bypassSystemEnabled);
        cfg.set("categories.exempt-system", exemptSystemEnabled);
        cfg.set("categories.restricted-areas", restrictedAreasEnabled);
        config.saveConfig();
    }

    public boolean isCombatTaggingEnabled() { return combatTaggingEnabled; }
    public boolean isBypassSystemEnabled() { return bypassSystemEnabled; }
    public boolean isExemptSystemEnabled() { return exemptSystemEnabled; }
    public boolean isRestrictedAreasEnabled() { return restrictedAreasEnabled; }

    public String getStatus() {
        return "§6Combat Tagging: " + (combatTaggingEnabled ? "§aEnabled" : "§cDisabled") + "\n" +
               "§6Bypass System: " + (bypassSystemEnabled ? "§aEnabled" : "§cDisabled") + "\n" +
               "§6Exempt System: " + (exemptSystemEnabled ? "§aEnabled" : "§cDisabled") + "\n" +
               "§6Restricted Areas: " + (restrictedAreasEnabled ? "§aEnabled" : "§cDisabled");
    }
}
