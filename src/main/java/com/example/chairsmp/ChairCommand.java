/*
 * Handles the chair command. It checks that a player sent it with one of six types and an optional
 * level of 1 or 2. It then gives an oak-stairs item whose name shows both values and whose
 * persistent data stores them under two keys. The static helpers read those tags back, so other
 * code can tell a chair from any other item, find the first chair in a player's inventory and read
 * its type and level. The keys are static and are set only by the constructor, so the helpers
 * depend on an instance having been made first.
 */
package com.example.chairsmp;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * /chair gives a chair item, which keeps its type and level in its PersistentDataContainer.
 */
public class ChairCommand implements CommandExecutor {

    /**
     * The types that are allowed, all lowercase, because the command lowercases its first argument
     * before this check; the usage message lists them in this order.
     */
    private static final List<String> TYPES = List.of("builder", "strength", "healer", "explorer", "wealth", "guardian");

    /**
     * Static so that the static helpers can reach them; each new ChairCommand overwrites both with
     * keys in the plugin's namespace.
     */
    private static NamespacedKey typeKey;
    private static NamespacedKey levelKey;

    public ChairCommand(ChairSMP plugin) {
        typeKey  = new NamespacedKey(plugin, "chair_type");
        levelKey = new NamespacedKey(plugin, "chair_level");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player p)) {
            sender.sendMessage(Component.text("Only players can get chairs.", NamedTextColor.RED));
            return true;
        }
        // An empty or unknown type gets the usage line; case does not matter, so "Builder" matches
        // "builder".
        if (args.length == 0 || !TYPES.contains(args[0].toLowerCase())) {
            p.sendMessage(Component.text("Usage: /chair <" + String.join("|", TYPES) + "> [1|2]", NamedTextColor.RED));
            return true;
        }
        String type = args[0].toLowerCase();
        // The level stays text and must be exactly "1" or "2", so "01" or "3" is refused; any
        // third argument is ignored.
        String level = args.length > 1 ? args[1] : "1";
        if (!level.equals("1") && !level.equals("2")) {
            p.sendMessage(Component.text("The level must be 1 or 2.", NamedTextColor.RED));
            return true;
        }

        // A placeable block, which is why ChairListener cancels the right-click
        ItemStack item = new ItemStack(Material.OAK_STAIRS);
        ItemMeta meta = item.getItemMeta();
        // For example, type "builder" and level "2" give "Builder Chair (Level 2)".
        String name = cap(type) + " Chair (Level " + level + ")";
        meta.displayName(Component.text(name, NamedTextColor.GOLD));
        PersistentDataContainer data = meta.getPersistentDataContainer();
        data.set(typeKey, PersistentDataType.STRING, type);
        // The level is stored as an integer, not text; parseInt cannot fail here because the check
        // above lets only "1" or "2" through.
        data.set(levelKey, PersistentDataType.INTEGER, Integer.parseInt(level));
        item.setItemMeta(meta);
        p.getInventory().addItem(item);
        p.sendMessage(Component.text(name + " added to your inventory.", NamedTextColor.GREEN));
        return true;
    }

    /**
     * A chair is any non-AIR stack whose data holds a text value under the type key; the null and
     * AIR checks run first so getItemMeta is never called on them.
     */
    public static boolean isChairItem(ItemStack item) {
        return item != null && item.getType() != Material.AIR
                && item.getItemMeta().getPersistentDataContainer().has(typeKey, PersistentDataType.STRING);
    }

    /**
     * Gives null for anything that is not a chair, else the stored lowercase type.
     */
    public static String getChairTypeFromItem(ItemStack item) {
        if (!isChairItem(item)) return null;
        return item.getItemMeta().getPersistentDataContainer().get(typeKey, PersistentDataType.STRING);
    }

    /**
     * Does not call isChairItem, so callers must pass an item that has a level tag: a missing tag
     * gives null, which fails when it is unboxed to int.
     */
    public static int getChairLevelFromItem(ItemStack item) {
        return item.getItemMeta().getPersistentDataContainer().get(levelKey, PersistentDataType.INTEGER);
    }

    /**
     * Scans the slots in order and returns the first chair, so when there are several the lowest
     * slot wins; gives null when there is none.
     */
    public static ItemStack findChairInInventory(Player p) {
        for (ItemStack item : p.getInventory().getContents()) {
            if (isChairItem(item)) return item;
        }
        return null;
    }

    /**
     * Uppercases only the first character, for example "explorer" becomes "Explorer"; it needs at
     * least one character.
     */
    public static String cap(String s) {
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }
}
