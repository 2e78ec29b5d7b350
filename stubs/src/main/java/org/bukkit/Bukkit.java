// Stand-in for Paper's Bukkit and the server behind it: players, world, plugin manager and scheduler.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitTask;

public final class Bukkit {
    public static final World WORLD = new World();
    private static final List<Player> players = new ArrayList<>();
    private static final List<BukkitTask> tasks = new ArrayList<>();
    private static final PluginManager pluginManager = new PluginManager();
    private static int currentTick;

    public static Collection<Player> getOnlinePlayers() { return players; }
    public static PluginManager getPluginManager() { return pluginManager; }
    public static int getCurrentTick() { return currentTick; }

    public static Player join(String name) {
        Player player = new Player(name);
        players.add(player);
        return player;
    }

    public static BukkitTask schedule(BukkitTask task) {
        tasks.add(task);
        return task;
    }

    /** One server tick: the tasks due now, in order, then the players' countdowns. */
    public static void tick() {
        currentTick++;
        for (BukkitTask task : List.copyOf(tasks)) if (task.tick(currentTick)) tasks.remove(task);
        players.forEach(Player::tick);
    }
}
