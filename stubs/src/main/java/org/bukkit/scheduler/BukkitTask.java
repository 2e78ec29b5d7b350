// Stand-in for Paper's BukkitTask.
package org.bukkit.scheduler;

public class BukkitTask {
    private final Runnable task;
    private final long period;
    private long next;
    private boolean cancelled;

    BukkitTask(Runnable task, long next, long period) { this.task = task; this.next = next; this.period = period; }

    public void cancel() { cancelled = true; }

    /** Runs the task when it is due at this tick; true once it will never run again. */
    public boolean tick(long now) {
        if (!cancelled && now >= next) {
            task.run();
            if (period <= 0) return true;
            next = now + period;
        }
        return cancelled;
    }
}
