// Stand-in for the Paper server: loads a plugin jar, ticks 20 times a second and takes one console line a tick.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * The console lines: join, quit, a player's or the console's command, tab, hit, shoot, move, die,
 * give, inv, click, setblock, block, wait and stop. Lines starting with # are skipped.
 */
public class Console {
    /** Queued behind the last line read; compared by identity, so no typed line can match it. */
    private static final String END = new String("end of input");

    private final File root;
    private final Server server;
    private final World world;
    private JavaPlugin plugin;
    private long waitUntil;
    private boolean running = true;

    /** The plugin's data folder goes under plugins/ in the root folder. */
    public Console(File root, PrintStream out) {
        this.root = root;
        this.server = new Server(out);
        this.world = server.getWorld("world");
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar server-jar-with-dependencies.jar <plugin jar>");
            System.exit(2);
        }
        Console console = new Console(new File("."), new PrintStream(System.out, true, StandardCharsets.UTF_8));
        console.load(new File(args[0]));
        console.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /**
     * Loads the plugin the way a server does: its own class loader over the jar (or class folder),
     * plugin.yml from it, the commands it declares, the main class, then onEnable.
     */
    @SuppressWarnings("unchecked")
    public void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Console.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        var commands = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        commands.forEach((command, entry) -> {
            Object aliases = entry.get("aliases");
            server.registerCommand(new PluginCommand(command, (String) entry.getOrDefault("usage", ""),
                    aliases instanceof List<?> list ? (List<String>) list : aliases == null ? List.of() : List.of(aliases.toString())));
        });
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(root, "plugins/" + name));
        plugin.onEnable();
        server.print("[console]", "Enabled " + name);
    }

    /** Ticks until stop or the end of input; a line is read only between ticks, and not while a wait lasts. */
    public void run(BufferedReader in) throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
                // The end of input follows.
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (running) {
            try {
                server.getScheduler().tick();
                String line = server.getScheduler().getCurrentTick() >= waitUntil ? lines.poll() : null;
                if (line == END) stop();
                else if (line != null) handle(line.stripLeading());
            } catch (RuntimeException e) {
                server.print("[console]", "Error: " + e);
                e.printStackTrace();
            }
            nextTick += 50_000_000L;
            long sleep = nextTick - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000, (int) (sleep % 1_000_000));
        }
    }

    private void handle(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] w = line.split(" +");
        switch (w[0]) {
            case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
            case "quit" -> quit(player(w[1]));
            case "tab" -> server.print("[" + w[1] + " tab]",
                    String.join(", ", server.tabComplete(player(w[1]), line.substring(line.indexOf('/') + 1))));
            case "hit" -> damage(player(w[1]), player(w[2]));
            case "shoot" -> {
                Player shooter = player(w[1]);
                damage((Projectile) () -> shooter, player(w[2]));
            }
            case "move" -> move(player(w[1]), new Location(world,
                    Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
            case "die" -> player(w[1]).setHealth(0);
            case "give" -> {
                if (!player(w[1]).getInventory().add(new ItemStack(Material.valueOf(w[2].toUpperCase())), w.length > 3 ? w[3] : "")) {
                    server.print("[console]", w[1] + " has no free slot");
                }
            }
            case "inv" -> server.print("[" + w[1] + " inventory]", player(w[1]).getInventory().toString());
            case "click" -> click(player(w[1]), Integer.parseInt(w[2]));
            case "setblock" -> blockAt(w).setType(Material.valueOf(w[4].toUpperCase()));
            case "block" -> server.print("[world]", w[1] + " " + w[2] + " " + w[3] + " is " + blockAt(w).getType());
            case "wait" -> waitUntil = server.getScheduler().getCurrentTick() + Math.round(Double.parseDouble(w[1]) * 20);
            case "stop" -> stop();
            default -> {
                if (w[0].startsWith("/")) server.dispatch(server.getConsoleSender(), line.substring(1));
                else if (w.length > 1 && w[1].startsWith("/")) command(player(w[0]), line.substring(line.indexOf('/') + 1));
                else server.print("[console]", "Unknown line: " + line);
            }
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /** The block of "world" at the coordinates in words 1 to 3. */
    private Block blockAt(String[] w) {
        return world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
    }

    /** A new login under a known name keeps its UUID. */
    private void join(String name, boolean op) {
        // Each join builds a new Player at 0, 64, 0 in "world" with an empty inventory, unlike a
        // real server, which gives a returning player back their saved position and items.
        Player player = new Player(server, name, op, new Location(world, 0, 64, 0));
        server.addPlayer(player);
        server.getPluginManager().callEvent(new PlayerJoinEvent(player));
    }

    private void quit(Player player) {
        PlayerQuitEvent event = server.getPluginManager()
                .callEvent(new PlayerQuitEvent(player, "§e" + player.getName() + " left the game"));
        server.removePlayer(player);
        if (event.getQuitMessage() != null) server.print("[broadcast]", event.getQuitMessage());
    }

    private void command(Player player, String commandLine) {
        if (!server.getPluginManager().callEvent(new PlayerCommandPreprocessEvent(player)).isCancelled()) {
            server.dispatch(player, commandLine);
        }
    }

    private void damage(Entity damager, Player victim) {
        server.getPluginManager().callEvent(new EntityDamageByEntityEvent(damager, victim));
    }

    private void move(Player player, Location to) {
        if (!server.getPluginManager().callEvent(new PlayerMoveEvent(player, player.getLocation(), to)).isCancelled()) {
            player.teleport(to);
        }
        server.print("[world]", player.getName() + " is at " + player.getLocation());
    }

    /** An uncancelled click takes the item out of the slot into the player's inventory. */
    private void click(Player player, int slot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) throw new IllegalArgumentException(player.getName() + " has no inventory open");
        ItemStack item = view.getTopInventory().getItem(slot);
        if (!server.getPluginManager().callEvent(new InventoryClickEvent(view, player, item)).isCancelled() && item != null) {
            view.getTopInventory().setItem(slot, null);
            // An uncancelled click puts the item straight into the player's inventory, unlike the
            // real game, where clicking a slot picks the item up onto the cursor.
            player.getInventory().add(item, "");
            server.print("[" + player.getName() + " inventory]", "took " + item + " from slot " + slot);
        }
    }

    private void stop() {
        plugin.onDisable();
        running = false;
        server.print("[console]", "Disabled " + plugin.getName());
    }
}
