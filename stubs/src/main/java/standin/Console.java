// Stands in for a Paper server: loads the plugin through the stand-in API, ticks it 20 times a second
// on its own thread, and plays each typed line from standard input between two ticks.
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class Console {
    public static final Map<String, Player> players = new HashMap<>();
    private static JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        load();
        Object lock = new Object();
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            synchronized (lock) {
                try {
                    Bukkit.tick();
                } catch (RuntimeException e) {
                    System.out.println("error in tick: " + e);
                }
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            try {
                if (w[0].equals("wait")) Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
                else if (!w[0].isEmpty()) synchronized (lock) { run(line); }
            } catch (Exception e) {
                System.out.println("error: '" + line.trim() + "': " + e.getMessage());
            }
        }
        System.exit(0);
    }

    public static JavaPlugin load() throws Exception {
        plugin = JavaPlugin.load();
        System.out.println(plugin.getName() + " enabled; type lines, end of input stops the server.");
        return plugin;
    }

    public static void run(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].startsWith("/")) {
            command(m -> System.out.println("[console] " + PlainTextComponentSerializer.plainText().serialize(m)), w, 0);
            return;
        }
        if (w[0].equals("join")) {
            players.put(w[1], Bukkit.join(w[1]));
            System.out.println(w[1] + " joined");
            return;
        }
        Player p = players.get(w[0]);
        if (p == null) throw new IllegalArgumentException("no player " + w[0] + " has joined");
        if (w[1].startsWith("/")) {
            command(p, w, 1);
            return;
        }
        PluginManager events = Bukkit.getPluginManager();
        Villager villager = Bukkit.WORLD.villager;
        switch (w[1]) {
            case "hold" -> p.getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
            // The event fires even when the main hand is empty, whereas a Paper server fires no
            // PlayerInteractEvent for right-clicking air with an empty hand.
            case "rightclick" -> events.callEvent(
                    new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItemInMainHand()));
            case "jump" -> {
                if (!p.getAllowFlight()) return;
                PlayerToggleFlightEvent jump = new PlayerToggleFlightEvent(p);
                events.callEvent(jump);
                if (!jump.isCancelled()) p.setFlying(true);
            }
            case "mine" -> {
                Block block = new Block(Material.valueOf(w[2].toUpperCase()));
                events.callEvent(new BlockBreakEvent(block, p));
                // The drops spawn even if a listener cancelled the BlockBreakEvent, unlike Paper,
                // where a cancelled break leaves the block in place and drops nothing.
                block.getDrops(p.getInventory().getItemInMainHand(), p)
                        .forEach(drop -> Bukkit.WORLD.dropItemNaturally(block.getLocation(), drop));
            }
            case "trade", "close" -> {
                MerchantInventory trades = new MerchantInventory(villager);
                events.callEvent(w[1].equals("trade") ? new InventoryOpenEvent(p, trades) : new InventoryCloseEvent(trades));
                villager.getRecipes().forEach(r -> System.out.println("[villager] " + r));
            }
            case "shield" -> p.setCooldown(Material.SHIELD, 100);
            case "gamemode" -> p.setGameMode(GameMode.valueOf(w[2].toUpperCase()));
            case "die" -> events.callEvent(new PlayerDeathEvent(p));
            case "quit" -> {
                events.callEvent(new PlayerQuitEvent(p));
                Bukkit.getOnlinePlayers().remove(players.remove(w[0]));
            }
            case "status" -> {
                System.out.println(p.getName() + ": health " + p.getHealth() + "/" + p.getMaxHealth() + ", "
                        + p.getGameMode() + ", allow-flight " + p.getAllowFlight() + ", flying " + p.isFlying()
                        + ", velocity " + p.getVelocity() + ", shield cooldown " + p.getCooldown(Material.SHIELD));
                p.getActivePotionEffects().forEach(e -> System.out.println(
                        "  " + e.getType() + " amplifier " + e.getAmplifier() + ", " + e.getDuration() + " ticks left"));
                Arrays.stream(p.getInventory().getContents()).filter(Objects::nonNull)
                        .forEach(item -> System.out.println("  " + item));
            }
            default -> throw new IllegalArgumentException("unknown line");
        }
    }

    private static void command(CommandSender sender, String[] w, int at) {
        String label = w[at].substring(1);
        PluginCommand command = plugin.getCommand(label);
        if (command == null) throw new IllegalArgumentException("unknown command /" + label);
        command.execute(sender, label, Arrays.copyOfRange(w, at + 1, w.length));
    }
}
