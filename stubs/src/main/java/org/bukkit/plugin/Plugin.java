// Stand-in for the Paper server API: a loaded plugin, known by its name.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
