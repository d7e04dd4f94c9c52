// Stand-in for the Paper server API: a player typed a command; cancelled, it does not run.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerEvent {
    public PlayerCommandPreprocessEvent(Player player) {
        super(player);
    }

    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
