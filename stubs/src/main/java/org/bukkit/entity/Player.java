// Stand-in for Paper's Player.
package org.bukkit.entity;

import java.util.*;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.*;
import org.bukkit.util.Vector;

public class Player implements HumanEntity, CommandSender {
    /** What the player was sent: "chat: …", "action bar: …" or "sound: …". */
    public final List<String> messages = new ArrayList<>();
    private final UUID uuid = UUID.randomUUID();
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final Map<Material, Integer> cooldowns = new EnumMap<>(Material.class);
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20, maxHealth = 20;
    private boolean allowFlight, flying;
    private Vector velocity = new Vector(0, 0, 0);

    public Player(String name) { this.name = name; }

    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public PlayerInventory getInventory() { return inventory; }
    /**
     * Always the same point at height 64 here, unlike Paper, which gives the player's real
     * position.
     */
    public Location getLocation() { return new Location(Bukkit.WORLD, 0, 64, 0); }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
    public double getHealth() { return health; }
    /**
     * Stores any value, unlike Paper, which throws for health below 0 or above the max.
     */
    public void setHealth(double health) { this.health = health; }
    public double getMaxHealth() { return maxHealth; }
    /**
     * Leaves current health above a lowered max, unlike Paper, which lowers health to fit.
     */
    public void setMaxHealth(double maxHealth) { this.maxHealth = maxHealth; }
    public boolean getAllowFlight() { return allowFlight; }
    public void setAllowFlight(boolean allowFlight) { this.allowFlight = allowFlight; }
    public boolean isFlying() { return flying; }
    /**
     * Allows flying without allowFlight, unlike Paper, which throws in that case.
     */
    public void setFlying(boolean flying) { this.flying = flying; }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    public Collection<PotionEffect> getActivePotionEffects() { return List.copyOf(effects.values()); }

    public void setCooldown(Material material, int ticks) { cooldowns.put(material, ticks); }
    public int getCooldown(Material material) { return cooldowns.getOrDefault(material, 0); }

    /** One tick: effects and item cooldowns count down, and end at 0. */
    public void tick() {
        effects.replaceAll((type, effect) -> effect.withDuration(effect.getDuration() - 1));
        effects.values().removeIf(effect -> effect.getDuration() <= 0);
        cooldowns.replaceAll((material, ticks) -> ticks - 1);
        cooldowns.values().removeIf(ticks -> ticks <= 0);
    }

    @Override
    public void sendMessage(Component message) { send("chat", message); }

    public void sendActionBar(Component message) { send("action bar", message); }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        send("sound", Component.text(sound.name()));
    }

    private void send(String kind, Component message) {
        String line = kind + ": " + PlainTextComponentSerializer.plainText().serialize(message);
        messages.add(line);
        System.out.println("[" + name + "] " + line);
    }
}
