// Stand-in for the Paper API (org.bukkit.scheduler.BukkitTask): a task of the stand-in scheduler, repeating or,
// with a period of 0, run once.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {

    private final Plugin owner;
    private final Runnable task;
    private final long period;
    private long nextRun;
    private boolean cancelled;

    BukkitTask(Plugin owner, Runnable task, long firstRun, long period) {
        this.owner = owner;
        this.task = task;
        this.nextRun = firstRun;
        this.period = period;
    }

    public Plugin getOwner() {
        return owner;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Runs the task when it is due at this tick
     */
    boolean runIfDue(long tick) {
        if (cancelled || tick < nextRun) {
            return false;
        }
        nextRun = tick + period;
        cancelled = period == 0;
        task.run();
        return true;
    }
}
