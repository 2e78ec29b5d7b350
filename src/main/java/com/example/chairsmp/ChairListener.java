/*
 * Gives players timed abilities and passive effects based on the chair item they carry, and undoes
 * them when the ability ends, the player dies or the player quits. Right-clicking with a chair
 * item runs activateAbility, which records the chair type, end time and a wall-clock cooldown,
 * applies effects, and schedules deactivate 400 ticks later. The other handlers act only while
 * both activeChair and timerTasks hold an entry for the player. startPassiveTasks must be called
 * once after construction to start the repeating passive-effect, shield and action-bar tasks. All
 * state lives in per-player maps keyed by UUID, except saved villager trades, which are keyed by
 * the villager's UUID.
 */
package com.example.chairsmp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * The listener must be registered with Bukkit and startPassiveTasks called on the same instance,
 * because the event handlers and the scheduled tasks share these maps.
 */
public class ChairListener implements Listener {

    private final ChairSMP plugin;

    // uuid -> chair type of ACTIVE ability
    private final Map<UUID, String> activeChair = new HashMap<>();
    /**
     * A player counts as having a running ability only while this map holds their scheduled expiry
     * task; deactivate and cleanup remove the entry.
     */
    private final Map<UUID, BukkitTask> timerTasks = new HashMap<>();

    // When active ability ends (wall clock ms)
    private final Map<UUID, Long> abilityEndMs = new HashMap<>();

    // When ability cooldown ends (wall clock ms)
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    // Explorer double-jump cooldown (wall clock ms of last jump)
    private final Map<UUID, Long> explorerJumpMs = new HashMap<>();

    // Wealth: original trade recipes
    private final Map<UUID, List<MerchantRecipe>> savedRecipes = new HashMap<>();

    /**
     * 20 seconds at the server's 20 ticks per second gives 400 ticks.
     */
    private static final int  ACTIVE_SECS    = 20;
    private static final int  ACTIVE_TICKS   = ACTIVE_SECS * 20;
    /**
     * The 25 s cooldown starts at activation and the ability lasts 20 s, so 5 s of cooldown remain
     * after the ability expires.
     */
    private static final long ABILITY_CD_MS  = 25_000L; // cooldown counted from activation
    private static final long JUMP_CD_MS     = 2_000L;  // Explorer double-jump cooldown

    /**
     * Only these block types get bonus drops while the Wealth ability is active.
     */
    private static final Set<Material> ORES = Set.of(
            Material.COAL_ORE,        Material.DEEPSLATE_COAL_ORE,
            Material.IRON_ORE,        Material.DEEPSLATE_IRON_ORE,
            Material.COPPER_ORE,      Material.DEEPSLATE_COPPER_ORE,
            Material.GOLD_ORE,        Material.DEEPSLATE_GOLD_ORE,
            Material.REDSTONE_ORE,    Material.DEEPSLATE_REDSTONE_ORE,
            Material.EMERALD_ORE,     Material.DEEPSLATE_EMERALD_ORE,
            Material.LAPIS_ORE,       Material.DEEPSLATE_LAPIS_ORE,
            Material.DIAMOND_ORE,     Material.DEEPSLATE_DIAMOND_ORE,
            Material.NETHER_GOLD_ORE, Material.NETHER_QUARTZ_ORE,
            Material.ANCIENT_DEBRIS
    );

    /**
     * The plugin is used to schedule tasks and to look up per-player data for the Builder health
     * bonus.
     */
    public ChairListener(ChairSMP plugin) {
        this.plugin = plugin;
    }

    // =========================================================
    //  Passive task — refreshes benefits every 3s
    //  Also handles Guardian shield cooldown clearing
    // =========================================================
    public void startPassiveTasks() {
        // Passive chair effects
        new BukkitRunnable() {
            @Override
            public void run() {
                // Passive effects last 80 ticks and are reapplied every 60 ticks, so they never
                // lapse while the chair is carried. They are ambient, with no particles and no
                // icon.
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // The chair is searched for in the whole inventory, so it works without being
                    // held.
                    String type = ChairCommand.getChairTypeFromItem(ChairCommand.findChairInInventory(p));
                    if (type == null) continue;

                    // Only Explorer and Guardian chairs give passive effects. Other types fall
                    // through and get nothing.
                    switch (type) {
                        case "explorer" -> {
                            p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 80, 0, true, false, false));
                        }
                        case "guardian" -> {
                            p.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 80, 0, true, false, false));
                            p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED,     80, 0, true, false, false));
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 60L);

        // Guardian shield cooldown clearer — every 2 ticks
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    UUID uuid = p.getUniqueId();
                    // While a Guardian ability runs, any shield cooldown, such as one from an axe
                    // hit, is cleared within 2 ticks.
                    if ("guardian".equals(activeChair.get(uuid)) && timerTasks.containsKey(uuid)) {
                        p.setCooldown(Material.SHIELD, 0);
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 2L);

        // Cooldown bars — updates every second
        new BukkitRunnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                for (Player p : Bukkit.getOnlinePlayers()) {
                    UUID uuid    = p.getUniqueId();
                    String chairType = activeChair.get(uuid);
                    Long cdEnd   = cooldowns.get(uuid);
                    Long abEnd   = abilityEndMs.get(uuid);

                    // ACTIVE ability bar
                    if (chairType != null && abEnd != null && now < abEnd) {
                        // Example: with 12,300 ms left, secsLeft is ceil(12.3) = 13 and filled is
                        // round(10 × 12300 / 20000) = round(6.15) = 6, which shows six full and
                        // four empty cells.
                        long remaining = abEnd - now;
                        int secsLeft = (int) Math.ceil(remaining / 1000.0);
                        int filled   = (int) Math.round(10.0 * remaining / (ACTIVE_SECS * 1000));
                        // The clamp keeps both repeat counts between 0 and 10, since String.repeat
                        // throws on a negative count.
                        filled       = Math.max(0, Math.min(10, filled));

                        String bar = "█".repeat(filled) + "░".repeat(10 - filled);
                        p.sendActionBar(
                                Component.text("⚡ ", NamedTextColor.YELLOW)
                                        .append(Component.text(ChairCommand.cap(chairType), NamedTextColor.GOLD).decorate(TextDecoration.BOLD))
                                        .append(Component.text(" [", NamedTextColor.GRAY))
                                        .append(Component.text(bar, TextColor.color(0x00FF88)))
                                        .append(Component.text("] ", NamedTextColor.GRAY))
                                        .append(Component.text(secsLeft + "s", NamedTextColor.GREEN))
                        );
                        // The cooldown is also running during the ability, so skipping ahead stops
                        // the cooldown bar from overwriting the ability bar on the same pass.
                        continue;
                    }

                    // COOLDOWN bar (after ability ends)
                    if (cdEnd != null && now < cdEnd) {
                        long remaining = cdEnd - now;
                        int secsLeft = (int) Math.ceil(remaining / 1000.0);
                        // Fill is scaled to the 5s of cooldown left once the 20s ability ends, so
                        // the bar starts full. Example: 2,500 ms left gives 10 × 2500 / 5000 = 5.
                        int filled   = (int) Math.round(10.0 * remaining / (ABILITY_CD_MS - ACTIVE_SECS * 1000L));
                        // After death or quit, cleanup leaves the full cooldown in place. Up to
                        // 25,000 ms can then remain, which gives a raw fill of up to 50, and the
                        // clamp caps it at 10.
                        filled       = Math.max(0, Math.min(10, filled));

                        String bar = "█".repeat(filled) + "░".repeat(10 - filled);
                        p.sendActionBar(
                                Component.text("⏳ Cooldown [", NamedTextColor.GRAY)
                                        .append(Component.text(bar, TextColor.color(0xFF4444)))
                                        .append(Component.text("] ", NamedTextColor.GRAY))
                                        .append(Component.text(secsLeft + "s", NamedTextColor.RED))
                        );
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    // =========================================================
    //  Right-click — activate ability
    // =========================================================
    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // Left clicks and physical actions such as pressure plates are ignored.
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        ItemStack item = e.getItem();
        if (!ChairCommand.isChairItem(item)) return;
        // Cancelling before the checks below blocks the chair item's normal use even when
        // activation is refused.
        e.setCancelled(true);

        Player p = e.getPlayer();
        UUID uuid = p.getUniqueId();
        String type = ChairCommand.getChairTypeFromItem(item);
        int lvl = ChairCommand.getChairLevelFromItem(item);
        long now = System.currentTimeMillis();

        Long cdEnd = cooldowns.get(uuid);
        if (cdEnd != null && now < cdEnd) {
            // The seconds are rounded up by truncating and adding one. Example: 2,400 ms left
            // gives 2 + 1 = 3.
            long secs = (cdEnd - now) / 1000 + 1;
            p.sendMessage(Component.text("Ability on cooldown for " + secs + "s!", NamedTextColor.RED));
            return;
        }
        // The cooldown normally outlasts the ability by 5 s, but the cooldown uses the wall clock
        // while expiry uses server ticks. If ticks run slow, the timer can still be pending after
        // the cooldown has passed, and this check catches that.
        if (timerTasks.containsKey(uuid)) {
            p.sendMessage(Component.text("Ability already active!", NamedTextColor.YELLOW));
            return;
        }

        activateAbility(p, type, lvl);
    }

    /**
     * State is recorded before effects are applied, and the timer is stored in timerTasks only
     * after scheduling. Handlers that need both activeChair and timerTasks therefore see the
     * ability as active only once setup is complete.
     */
    private void activateAbility(Player p, String type, int level) {
        UUID uuid = p.getUniqueId();
        long now  = System.currentTimeMillis();
        activeChair.put(uuid, type);

        // Ability ends at now + 20s
        abilityEndMs.put(uuid, now + (ACTIVE_SECS * 1000L));

        applyEffects(p, type, level);
        p.sendMessage(Component.text(ChairCommand.cap(type) + " ability active for " + ACTIVE_SECS + "s!", NamedTextColor.GREEN));
        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.8f, 1.2f);

        // The task holds this Player object and calls deactivate after ACTIVE_TICKS, unless
        // cleanup cancels it first.
        BukkitTask t = new BukkitRunnable() {
            @Override public void run() { deactivate(p); }
        }.runTaskLater(plugin, ACTIVE_TICKS);
        timerTasks.put(uuid, t);

        // Cooldown runs from activation, so it ends 5s after the ability
        cooldowns.put(uuid, now + ABILITY_CD_MS);
    }

    /**
     * Runs from the expiry timer. The cooldown entry is left untouched, so the remaining 5 s of
     * cooldown and its bar continue afterwards.
     */
    private void deactivate(Player p) {
        UUID uuid = p.getUniqueId();
        String type = activeChair.remove(uuid);
        timerTasks.remove(uuid);
        abilityEndMs.remove(uuid);
        // The type can be null if the state was already cleared, so removeEffects is skipped in
        // that case.
        if (type != null) removeEffects(p, type);
        p.sendMessage(Component.text("Ability expired.", NamedTextColor.GRAY));
    }

    // =========================================================
    //  Apply / remove effects
    // =========================================================
    private void applyEffects(Player p, String type, int level) {
        UUID uuid = p.getUniqueId();
        switch (type) {
            case "builder" -> {
                p.addPotionEffect(new PotionEffect(PotionEffectType.HASTE,  ACTIVE_TICKS, level >= 2 ? 1 : 0, true, true));
                if (level >= 2) p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, ACTIVE_TICKS, 0, true, true));
                // Adds 2 max-health points at level 1 and 4 at level 2 or higher. The amount is
                // recorded so removeHearts can take the same amount back.
                addHearts(p, level >= 2 ? 4 : 2);
            }
            case "strength" -> {
                p.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, ACTIVE_TICKS, level >= 2 ? 1 : 0, true, true));
            }
            case "healer" -> {
                p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, ACTIVE_TICKS, level >= 2 ? 1 : 0, true, true));
            }
            case "explorer" -> {
                // A last-jump time of 0 makes the elapsed time huge, so the first double-jump is
                // allowed straight away.
                explorerJumpMs.put(uuid, 0L);
                // Allowing flight makes a double-tap of jump raise PlayerToggleFlightEvent, which
                // onToggleFlight turns into a jump.
                p.setAllowFlight(true);
                p.sendMessage(Component.text("Double-jump unlocked for " + ACTIVE_SECS + "s! (2s cooldown between jumps)", NamedTextColor.AQUA));
            }
            case "wealth" -> {
                p.addPotionEffect(new PotionEffect(PotionEffectType.LUCK,       ACTIVE_TICKS, 0, true, true));
                if (level >= 2) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SATURATION, ACTIVE_TICKS, 0, true, true));
                }
            }
            // Guardian's Resistance and Speed match its passive effects but last the full ability
            // time. Slowness is added with visible particles.
            case "guardian" -> {
                p.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS,   ACTIVE_TICKS, 0, true, true));
                p.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, ACTIVE_TICKS, 0, true, false, false));
                p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED,      ACTIVE_TICKS, 0, true, false, false));
            }
        }
    }

    /**
     * Each effect is removed by type, whatever gave it. Guardian's Resistance and Speed are left
     * to expire or to be refreshed by the passive task.
     */
    private void removeEffects(Player p, String type) {
        UUID uuid = p.getUniqueId();
        switch (type) {
            case "builder" -> {
                p.removePotionEffect(PotionEffectType.HASTE);
                p.removePotionEffect(PotionEffectType.SPEED);
                removeHearts(p);
            }
            case "strength"  -> p.removePotionEffect(PotionEffectType.STRENGTH);
            case "healer"    -> p.removePotionEffect(PotionEffectType.REGENERATION);
            case "explorer"  -> {
                explorerJumpMs.remove(uuid);
                // Creative and spectator players keep their flight.
                if (p.getGameMode() != GameMode.CREATIVE && p.getGameMode() != GameMode.SPECTATOR) {
                    p.setAllowFlight(false);
                    p.setFlying(false);
                }
            }
            case "wealth"    -> {
                p.removePotionEffect(PotionEffectType.LUCK);
                p.removePotionEffect(PotionEffectType.SATURATION);
            }
            case "guardian"  -> p.removePotionEffect(PotionEffectType.SLOWNESS);
        }
    }

    /**
     * Max health is capped at 40. Example: 20 + 4 = 24.
     */
    private void addHearts(Player p, int extra) {
        PlayerData d = plugin.getPlayerData(p.getUniqueId());
        d.extraHearts = extra;
        p.setMaxHealth(Math.min(40, p.getMaxHealth() + extra));
    }

    /**
     * Takes the recorded bonus back off max health, never going below 2, then pulls current health
     * down to the new maximum. Example: max 24 with health 23 becomes max 20 with health 20.
     */
    private void removeHearts(Player p) {
        PlayerData d = plugin.getPlayerData(p.getUniqueId());
        if (d.extraHearts > 0) {
            p.setMaxHealth(Math.max(2, p.getMaxHealth() - d.extraHearts));
            if (p.getHealth() > p.getMaxHealth()) p.setHealth(p.getMaxHealth());
            // Resetting the bonus to zero makes a second call do nothing.
            d.extraHearts = 0;
        }
    }

    // =========================================================
    //  EXPLORER — double jump with 2s cooldown
    // =========================================================
    @EventHandler(priority = EventPriority.HIGH)
    public void onToggleFlight(PlayerToggleFlightEvent e) {
        // Runs at HIGH priority, after lower-priority handlers, to decide whether the flight
        // toggle becomes a double-jump.
        Player p = e.getPlayer();
        UUID uuid = p.getUniqueId();

        if (!"explorer".equals(activeChair.get(uuid))) return;
        // The explorer entry alone is not enough; the expiry timer must still be pending.
        if (!timerTasks.containsKey(uuid)) return; // ability not active

        // Creative and spectator players toggle flight normally, and the event is not cancelled.
        if (p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR) return;

        // Cancel flight toggle
        e.setCancelled(true);

        // Check jump cooldown (2 seconds)
        long now = System.currentTimeMillis();
        // A missing entry defaults to 0, so elapsed equals the current time and easily passes the
        // cooldown.
        long elapsed = now - explorerJumpMs.getOrDefault(uuid, 0L);

        if (elapsed < JUMP_CD_MS) {
            // Ceiling division to whole seconds. Example: elapsed 500 ms gives (1500 + 999) / 1000
            // = 2.
            long remaining = (JUMP_CD_MS - elapsed + 999) / 1000;
            p.sendActionBar(Component.text("⏱ Jump cooldown: " + remaining + "s", NamedTextColor.YELLOW));
            // Flight stays allowed so a later double-tap raises the event again.
            p.setAllowFlight(true);
            return;
        }

        // Perform the jump
        // Only the vertical speed is replaced, so horizontal momentum carries through the jump.
        p.setVelocity(p.getVelocity().setY(0.9));
        p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 0.5f, 1.5f);
        // The jump time is recorded only after a successful jump, so refused attempts don't
        // restart the 2 s wait.
        explorerJumpMs.put(uuid, now);

        // Re-enable fly so the next jump can register
        new BukkitRunnable() {
            @Override
            public void run() {
                // Flight is re-allowed one tick later only if the ability is still running at that
                // moment, so an ability that ends within that tick is not given flight back.
                if ("explorer".equals(activeChair.get(uuid)) && timerTasks.containsKey(uuid)) {
                    p.setAllowFlight(true);
                }
            }
        }.runTaskLater(plugin, 1L);
    }

    // =========================================================
    //  WEALTH — ore doubling
    // =========================================================
    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        // Breaks already cancelled by handlers that ran earlier get no bonus.
        if (e.isCancelled()) return;
        Player p = e.getPlayer();
        UUID uuid = p.getUniqueId();
        if (!"wealth".equals(activeChair.get(uuid)) || !timerTasks.containsKey(uuid)) return;

        Block block = e.getBlock();
        if (!ORES.contains(block.getType())) return;

        // Drops are worked out now, while the block is still intact, using the held tool. After
        // the break the block would be air and yield nothing.
        Collection<ItemStack> bonus = block.getDrops(p.getInventory().getItemInMainHand(), p);
        // The bonus drops appear from the centre of the broken block.
        Location loc = block.getLocation().add(0.5, 0.5, 0.5);
        // The bonus items are spawned 2 ticks after the break.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (ItemStack drop : bonus) {
                    // Empty or air stacks are skipped, and each drop is cloned before spawning.
                    if (drop != null && drop.getType() != Material.AIR)
                        loc.getWorld().dropItemNaturally(loc, drop.clone());
                }
            }
        }.runTaskLater(plugin, 2L);
    }

    // =========================================================
    //  WEALTH — trade halving on inventory open
    // =========================================================
    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent e) {
        if (!(e.getPlayer() instanceof Player p)) return;
        if (!(e.getInventory() instanceof MerchantInventory mi)) return;
        UUID uuid = p.getUniqueId();
        // Only a player with an active Wealth ability gets discounted trades.
        if (!"wealth".equals(activeChair.get(uuid)) || !timerTasks.containsKey(uuid)) return;

        Merchant merchant = mi.getMerchant();
        if (!(merchant instanceof Villager v)) return;

        // The list is copied before the recipes are replaced, so the saved entry keeps the
        // full-price recipes for onInventoryClose to restore.
        List<MerchantRecipe> originals = merchant.getRecipes();
        savedRecipes.put(v.getUniqueId(), new ArrayList<>(originals));

        List<MerchantRecipe> discounted = new ArrayList<>();
        for (MerchantRecipe r : originals) {
            // Each discounted recipe copies result, uses, max uses, experience settings and price
            // multiplier from the original, with halved ingredients added below.
            MerchantRecipe cheap = new MerchantRecipe(
                    r.getResult(), r.getUses(), r.getMaxUses(),
                    r.hasExperienceReward(), r.getVillagerExperience(), r.getPriceMultiplier()
            );
            for (ItemStack ing : r.getIngredients()) {
                // Empty ingredient slots are filled with air so the ingredients keep their
                // positions.
                if (ing == null || ing.getType() == Material.AIR) {
                    cheap.addIngredient(new ItemStack(Material.AIR)); continue;
                }
                ItemStack half = ing.clone();
                // Integer halving with a floor of 1. Examples: 64 becomes 32, 5 becomes 2, 1 stays
                // 1.
                half.setAmount(Math.max(1, ing.getAmount() / 2));
                cheap.addIngredient(half);
            }
            discounted.add(cheap);
        }
        merchant.setRecipes(discounted);
        p.sendMessage(Component.text("Wealth: villager prices halved!", NamedTextColor.GOLD));
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        // Restoring is not tied to the Wealth player: any closing of this villager's trade window
        // restores the saved recipes.
        if (!(e.getInventory() instanceof MerchantInventory mi)) return;
        Merchant merchant = mi.getMerchant();
        if (!(merchant instanceof Villager v)) return;
        // The recipes are removed from the map so they are restored once, whichever player closes
        // the trade. Uses made and trades unlocked since the open are carried over.
        List<MerchantRecipe> orig = savedRecipes.remove(v.getUniqueId());
        if (orig == null) return;
        List<MerchantRecipe> current = merchant.getRecipes();
        // Recipes are matched by list index. Recipes beyond the saved list are trades unlocked
        // while the window was open, and they are appended unchanged, at their discounted price.
        for (int i = 0; i < current.size(); i++) {
            if (i < orig.size()) orig.get(i).setUses(current.get(i).getUses());
            else orig.add(current.get(i));
        }
        // The villager gets the saved full-price recipe objects back, with updated use counts.
        merchant.setRecipes(orig);
    }

    // =========================================================
    //  Death / quit cleanup
    // =========================================================
    @EventHandler public void onDeath(PlayerDeathEvent e) { cleanup(e.getEntity()); }
    /**
     * Death and quit both go through cleanup, so no ability state or timer remains for a player
     * who is gone or respawning.
     */
    @EventHandler public void onQuit(PlayerQuitEvent e)   { cleanup(e.getPlayer()); }

    /**
     * The cooldown entry is kept, so dying or quitting does not reset the ability cooldown.
     */
    private void cleanup(Player p) {
        UUID uuid = p.getUniqueId();
        BukkitTask t = timerTasks.remove(uuid);
        // Cancelling the pending expiry task stops deactivate from running later for this player.
        if (t != null) t.cancel();
        String type = activeChair.remove(uuid);
        if (type != null) removeEffects(p, type);
        abilityEndMs.remove(uuid);
        explorerJumpMs.remove(uuid);
        // Flight is turned off for any survival or adventure player, whichever chair type was
        // active.
        if (p.getGameMode() != GameMode.CREATIVE && p.getGameMode() != GameMode.SPECTATOR) {
            p.setAllowFlight(false);
            p.setFlying(false);
        }
    }
}
