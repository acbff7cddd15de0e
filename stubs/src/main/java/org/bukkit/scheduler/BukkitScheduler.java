// Stand-in for the Paper API (org.bukkit.scheduler.BukkitScheduler): runs the due tasks each server tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(plugin, task, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(scheduled);
        return scheduled;
    }

    /**
     * Runs the task once, at the next tick
     */
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        BukkitTask scheduled = new BukkitTask(plugin, task, currentTick + 1, 0);
        tasks.add(scheduled);
        return scheduled;
    }

    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(task -> task.getOwner() == plugin).forEach(BukkitTask::cancel);
    }

    /**
     * The plugin's tasks that are not cancelled
     */
    public List<BukkitTask> getPendingTasks() {
        tasks.removeIf(BukkitTask::isCancelled);
        return new ArrayList<>(tasks);
    }

    /**
     * Advances one tick and runs the tasks due; a task that throws is logged and the others go on
     */
    public void tick() {
        currentTick++;
        for (BukkitTask task : getPendingTasks()) {
            try {
                // Only a RuntimeException is caught; an Error ends the tick, whereas Paper logs
                // any Throwable from a task.
                task.runIfDue(currentTick);
            } catch (RuntimeException e) {
                task.getOwner().getLogger().log(Level.WARNING, "Task threw an exception", e);
            }
        }
    }
}
