/*
 * Turns server events into combat-log rules using CombatManager state and the CategoryManager
 * switches. Player-on-player hits, direct or by projectile, start or refresh combat. Quitting
 * while in combat hands the player to handleCombatLogout, a later join that finds a pending death
 * kills them, and death clears combat. While a player is in combat, commands are blocked and moves
 * that cross into the restricted area are cancelled.
 */
package org.jallaro;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.iCore;

public class CombatListener implements Listener {
    private final iCore plugin;
    private final CombatManager manager;
    private final Config config;
    private final CategoryManager categoryManager;

    public CombatListener(iCore plugin, CombatManager manager, Config config, CategoryManager categoryManager) {
        this.plugin = plugin;
        this.manager = manager;
        this.config = config;
        this.categoryManager = categoryManager;
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onDamage(EntityDamageByEntityEvent event) {
        // With tagging switched off nobody new is tagged, though players already in combat keep
        // their state and remain subject to the other handlers.
        if (!categoryManager.isCombatTaggingEnabled()) return;

        if (!(event.getEntity() instanceof Player victim)) {
            return;
        }

        Player attacker = null;
        if (event.getDamager() instanceof Player p) {
            attacker = p;
        } else if (event.getDamager() instanceof Projectile proj && proj.getShooter() instanceof Player p) {
            attacker = p;
        }

        // Self-damage, such as a player hit by their own arrow, is ignored.
        if (attacker == null || attacker.equals(victim)) return;

        if (manager.hasBypass(attacker.getUniqueId()) || manager.hasBypass(victim.getUniqueId())) return;

        // State is read before and after tagging, so the "tagged" message goes only to a player who
        // was not already in combat and now is (an exempt player is left untagged).
        boolean attackerTagged = manager.isInCombat(attacker.getUniqueId());
        boolean victimTagged = manager.isInCombat(victim.getUniqueId());

        manager.tag(attacker, victim);

        if (!attackerTagged && manager.isInCombat(attacker.getUniqueId())) {
            attacker.sendMessage(config.formatMessage(config.getMessage("tagged")));
        }
        if (!victimTagged && manager.isInCombat(victim.getUniqueId())) {
            victim.sendMessage(config.formatMessage(config.getMessage("tagged")));
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (!manager.isInCombat(player.getUniqueId())) return;

        // Unlike the damage, command and move handlers, the bypass check here also needs the
        // bypass category switched on.
        if (categoryManager.isBypassSystemEnabled() && manager.hasBypass(player.getUniqueId())) {
            return;
        }

        manager.handleCombatLogout(player);
        String msg = config.getMessage("logout").replace("%player%", player.getName());
        // Replacing the quit message announces the combat logout to the server in place of the
        // usual leave line.
        event.setQuitMessage(config.formatMessage(msg));
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (!manager.consumePendingDeath(player.getUniqueId())) return;

        // The kill is deferred to the next tick with runTask rather than done inside the join
        // event; the pending flag is consumed first, so it fires only once per logout.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            player.setHealth(0.0);
            player.sendMessage(config.formatMessage(config.getMessage("combat-logged")));
        });
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onDeath(PlayerDeathEvent event) {
        manager.clearCombat(event.getEntity().getUniqueId());
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        if (!manager.isInCombat(player.getUniqueId())) return;

        if (manager.hasBypass(player.getUniqueId())) return;

        // Every command is blocked while in combat, with no allow list; bypass holders are the
        // only exception.
        event.setCancelled(true);
        String msg = config.getMessage("command-blocked")
                .replace("%seconds%", String.valueOf(manager.getRemainingSeconds(player.getUniqueId())));
        player.sendMessage(config.formatMessage(msg));
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onMove(PlayerMoveEvent event) {
        if (!categoryManager.isRestrictedAreasEnabled()) return;

        Player player = event.getPlayer();
        if (!manager.isInCombat(player.getUniqueId())) return;
        if (manager.hasBypass(player.getUniqueId())) return;
        if (!manager.hasRestrictedArea()) return;

        Location to = event.getTo();
        if (to == null) return;

        Location from = event.getFrom();
        // Moves within the same block, including pure head turns, are skipped, so the area check
        // runs only when the block position changes.
        if (from.getBlockX() == to.getBlockX() &&
            from.getBlockY() == to.getBlockY() &&
            from.getBlockZ() == to.getBlockZ()) return;

        if (manager.isInRestrictedArea(to)) {
            // Cancelling keeps the player at the from location; only the destination is tested, so
            // a player already inside cannot move to another block inside either.
            event.setCancelled(true);
            player.sendMessage(config.formatMessage(config.getMessage("restricted-area")));
        }
    }
}
