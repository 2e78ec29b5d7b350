/*
 * Runs the plugin end to end on the test server that Console drives. Each test joins players,
 * feeds them console lines and checks what the plugin left on them: items, potion effects, health,
 * flight, and the chat, action-bar and sound lines the Player records. Game time passes only
 * through ticks, which calls Bukkit.tick, so scheduled tasks and effect countdowns advance. One
 * test also sleeps in real time before it reads the cooldown bar. The world's drops and villager
 * live in static fields that are never reset between tests, so one test clears the drops before it
 * checks them.
 */
package com.example.chairsmp;

import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Console;

/** Each test plays one job with console lines on the stand-in server, which loads the plugin from plugin.yml. */
class ChairSMPTest {

    private static JavaPlugin plugin;

    /**
     * Runs once for the whole class; the plugin is kept so one test can call its chair command
     * directly.
     */
    @BeforeAll
    static void load() throws Exception {
        plugin = Console.load();
    }

    /**
     * Joins a new player, then runs each line as that player's input; for example, play("Steve",
     * "/chair explorer") runs "join Steve" and then "Steve /chair explorer".
     */
    private static Player play(String name, String... lines) {
        Console.run("join " + name);
        Player p = Console.players.get(name);
        for (String line : lines) Console.run(name + " " + line);
        return p;
    }

    /**
     * Each Bukkit.tick runs the scheduled tasks that are due, then counts down every player's
     * effects and item cooldowns, so ticks(20) is one second of game time.
     */
    private static void ticks(int n) {
        for (int i = 0; i < n; i++) Bukkit.tick();
    }

    /**
     * Returns the latest message of one kind, matched by its prefix ("chat", "action bar" or
     * "sound"); it throws if no message of that kind was sent.
     */
    private static String last(Player p, String kind) {
        List<String> sent = p.messages.stream().filter(m -> m.startsWith(kind)).toList();
        return sent.get(sent.size() - 1);
    }

    @Test
    void chairCommandGivesChairsAndRefusesWrongForms() {
        // Only the first line gives a chair (type lowercased, level 2). The other four are refused
        // (no type, unknown type, non-numeric level, level 3), which makes five messages in all;
        // index 2 is the usage line for "sofa".
        Player p = play("Steve", "/chair Builder 2", "/chair", "/chair sofa", "/chair healer x", "/chair healer 3");
        ItemStack[] items = p.getInventory().getContents();
        assertEquals("builder", ChairCommand.getChairTypeFromItem(items[0]));
        assertEquals(2, ChairCommand.getChairLevelFromItem(items[0]));
        assertNull(items[1]);
        assertEquals(5, p.messages.size());
        assertTrue(p.messages.get(2).contains("builder|strength|healer|explorer|wealth|guardian"));

        List<Component> console = new ArrayList<>();
        // A sender that is not a Player, built from a method reference that collects its messages,
        // gets one refusal and no chair.
        plugin.getCommand("chair").execute(console::add, "chair", new String[] {"builder"});
        assertEquals(1, console.size());
    }

    @Test
    void carriedChairsGivePassiveEffects() {
        // The explorer and guardian chairs are only carried, never used, and Sam carries none, so
        // Sam must end with no effects.
        Player explorer = play("Steve", "/chair explorer"), guardian = play("Alex", "/chair guardian"), none = play("Sam");
        ticks(60);
        assertTrue(explorer.hasPotionEffect(SPEED));
        assertTrue(guardian.hasPotionEffect(RESISTANCE) && guardian.hasPotionEffect(SPEED));
        assertTrue(none.getActivePotionEffects().isEmpty());
    }

    @Test
    void rightClickActivatesTheAbilityOfTheChairsLevelOnce() {
        // Steve holds a level-2 builder chair in slot 0; Alex uses a level-1 chair at once. The
        // plain stairs added next go to slot 1 and carry no tags.
        Player p = play("Steve", "/chair builder 2"), one = play("Alex", "/chair builder", "rightclick");
        p.getInventory().addItem(new ItemStack(Material.OAK_STAIRS));
        // A left click with the chair in hand must not start the ability.
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR, p.getInventory().getItemInMainHand()));
        Console.run("Steve hold 1");
        // Right-clicking untagged stairs must do nothing either, so Steve has no effects yet.
        Console.run("Steve rightclick");
        assertTrue(p.getActivePotionEffects().isEmpty());

        Console.run("Steve hold 0");
        Console.run("Steve rightclick");
        // Level 2 gives Haste amplifier 1, Speed and 4 extra max health (20 to 24); level 1 gives
        // amplifier 0, no Speed and 2 extra (20 to 22).
        assertEquals(1, p.getPotionEffect(HASTE).getAmplifier());
        assertTrue(p.hasPotionEffect(SPEED));
        assertEquals(24, p.getMaxHealth());
        assertEquals("chat: Builder ability active for 20s!", last(p, "chat"));
        assertEquals(0, one.getPotionEffect(HASTE).getAmplifier());
        assertFalse(one.hasPotionEffect(SPEED));
        assertEquals(22, one.getMaxHealth());

        // A second right-click straight after the first is refused with the cooldown message.
        Console.run("Steve rightclick");
        assertTrue(last(p, "chat").startsWith("chat: Ability on cooldown for "));
    }

    @Test
    void actionBarShowsTheAbilityThenAFullCooldownBar() throws InterruptedException {
        Player p = play("Steve", "/chair strength", "rightclick");
        // The ticks run with no real delay, so the bar still reads the full 20s.
        ticks(20);
        assertEquals("action bar: ⚡ Strength [██████████] 20s", last(p, "action bar"));
        // The sleep passes the 20-second ability in real time; the next ticks then show a full
        // 5-second cooldown bar.
        Thread.sleep(20_100);
        ticks(20);
        assertEquals("action bar: ⏳ Cooldown [██████████] 5s", last(p, "action bar"));
    }

    @Test
    void abilityExpiresAfter400Ticks() {
        Player p = play("Steve", "/chair builder 2", "rightclick");
        // Fills the level-2 maximum of 24 so the test can check that health comes back down to 20
        // when the ability ends.
        p.setHealth(24);
        // Tick 399 is one short of 400, so no expiry message has been sent yet.
        ticks(399);
        assertFalse(p.messages.contains("chat: Ability expired."));
        ticks(1);
        assertEquals("chat: Ability expired.", last(p, "chat"));
        assertFalse(p.hasPotionEffect(HASTE));
        assertEquals(20, p.getMaxHealth());
        assertEquals(20, p.getHealth());
    }

    @Test
    void explorerDoubleJumpsWithACooldown() {
        // With the explorer ability active, a jump in mid-air becomes a boost and not flight: the
        // player stays out of flying mode with an upward velocity of 0.9.
        Player p = play("Steve", "/chair explorer", "rightclick", "jump");
        assertFalse(p.isFlying());
        assertEquals(0.9, p.getVelocity().getY());
        // A second jump straight away hits the 2-second jump cooldown.
        Console.run("Steve jump");
        assertEquals("action bar: ⏱ Jump cooldown: 2s", last(p, "action bar"));
        // In creative mode the jump is left alone, so the player really starts flying.
        Console.run("Steve gamemode creative");
        Console.run("Steve jump");
        assertTrue(p.isFlying());
    }

    @Test
    void wealthDropsAnExtraOreTwoTicksAfterTheBreak() {
        // Alex mines ore without activating the chair, and Steve mines stone with it active;
        // neither case may add an extra ore.
        play("Alex", "/chair wealth", "mine coal_ore");
        Player p = play("Steve", "/chair wealth", "rightclick", "mine stone");
        // A cancelled break, such as one on protected land, must not add an extra ore either.
        BlockBreakEvent protectedBreak = new BlockBreakEvent(new Block(Material.COAL_ORE), p);
        protectedBreak.setCancelled(true);
        Bukkit.getPluginManager().callEvent(protectedBreak);
        // Clears what the earlier breaks dropped, because the world is shared by all tests.
        Bukkit.WORLD.drops.clear();
        Console.run("Steve mine coal_ore");
        // One tick after Steve's ore break, one coal ore lies there; the extra copy only arrives
        // on the second tick.
        ticks(1);
        assertEquals("[1 COAL_ORE]", Bukkit.WORLD.drops.toString());
        ticks(1);
        assertEquals("[1 COAL_ORE, 1 COAL_ORE]", Bukkit.WORLD.drops.toString());
    }

    @Test
    void wealthHalvesTradesUntilClosed() {
        // With the ability active, opening a trade halves each ingredient count, rounding down but
        // never below 1: 64 coal become 32, 5 emeralds become 2, and single items stay at 1.
        play("Steve", "/chair wealth", "rightclick", "trade");
        assertEquals("[32 COAL, 1 AIR, 2 EMERALD, 1 BOOK]", ingredients());
        // Uses recorded while trading must survive the close, which restores the original counts
        // of 64 and 5.
        Bukkit.WORLD.villager.getRecipes().get(0).setUses(3);
        Console.run("Steve close");
        assertEquals("[64 COAL, 1 AIR, 5 EMERALD, 1 BOOK]", ingredients());
        assertEquals(3, Bukkit.WORLD.villager.getRecipes().get(0).getUses());
    }

    /**
     * Joins every recipe's ingredients, in order, into one string such as "[64 COAL, 1 AIR, 5
     * EMERALD, 1 BOOK]".
     */
    private static String ingredients() {
        return Bukkit.WORLD.villager.getRecipes().stream().flatMap(r -> r.getIngredients().stream()).toList().toString();
    }

    @Test
    void guardianClearsTheShieldCooldownOnlyWhileActive() {
        Player p = play("Steve", "/chair guardian", "rightclick", "shield");
        // While the ability is active, the shield has no cooldown two ticks after being raised.
        ticks(2);
        assertEquals(0, p.getCooldown(Material.SHIELD));
        ticks(400);
        Console.run("Steve shield");
        ticks(2);
        // After 400 ticks the ability has ended, so the shield keeps its 100-tick cooldown,
        // counted down twice to 98.
        assertEquals(98, p.getCooldown(Material.SHIELD));
    }

    @Test
    void deathAndQuitEndTheAbility() {
        // Death ends the explorer ability and takes flight away; quitting ends the builder ability
        // and puts max health back to 20 at once, and neither player gets an expiry message later.
        Player dead = play("Steve", "/chair explorer", "rightclick", "die"),
                gone = play("Alex", "/chair builder 2", "rightclick", "quit");
        assertFalse(dead.getAllowFlight());
        assertFalse(gone.hasPotionEffect(HASTE));
        assertEquals(20, gone.getMaxHealth());
        ticks(400);
        assertFalse(dead.messages.contains("chat: Ability expired.") || gone.messages.contains("chat: Ability expired."));
    }
}
