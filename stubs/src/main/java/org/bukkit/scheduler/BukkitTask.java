// Stand-in for the Paper server API: a scheduled task, run on the main thread when its tick comes.
package org.bukkit.scheduler;

public class BukkitTask {
    final int id;
    final Runnable runnable;
    /** Below one for a task that runs once. */
    final long period;
    long nextTick;

    BukkitTask(int id, Runnable runnable, long nextTick, long period) {
        this.id = id;
        this.runnable = runnable;
        this.nextTick = nextTick;
        this.period = period;
    }
}
