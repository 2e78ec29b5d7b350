// Stand-in for Paper's BukkitRunnable.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    /**
     * The plugin is ignored, and rescheduling never throws, unlike Bukkit.
     */
    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) { return schedule(delay, period); }

    public BukkitTask runTaskLater(JavaPlugin plugin, long delay) { return schedule(delay, 0); }

    private BukkitTask schedule(long delay, long period) {
        return Bukkit.schedule(new BukkitTask(this, Bukkit.getCurrentTick() + Math.max(1, delay), period));
    }
}
