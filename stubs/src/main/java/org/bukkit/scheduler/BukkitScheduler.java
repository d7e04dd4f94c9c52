// Stand-in for the Paper server API: counts ticks (20 a second) and runs due tasks on the main thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Map<Integer, BukkitTask> tasks = new LinkedHashMap<>();
    private int lastId;
    private long currentTick;

    public long getCurrentTick() { return currentTick; }

    /** A delay below one tick runs the task on the next tick. */
    private BukkitTask schedule(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(++lastId, runnable, currentTick + Math.max(1, delay), period);
        tasks.put(task.id, task);
        return task;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable runnable, long delay) {
        return schedule(runnable, delay, 0).id;
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        return schedule(runnable, delay, 0);
    }

    public BukkitTask runTask(Plugin plugin, Runnable runnable) {
        return schedule(runnable, 1, 0);
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        return schedule(runnable, delay, Math.max(1, period)).id;
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    /** Advances one tick and runs, in id order, each task that is due and still scheduled. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks.values())) {
            if (task.nextTick > currentTick || !tasks.containsKey(task.id)) continue;
            if (task.period < 1) tasks.remove(task.id);
            else task.nextTick = currentTick + task.period;
            task.runnable.run();
        }
    }
}
