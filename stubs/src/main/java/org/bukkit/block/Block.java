// Stand-in for Paper's Block: one material, at the world's origin.
package org.bukkit.block;

import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final Material type;

    public Block(Material type) { this.type = type; }

    public Material getType() { return type; }

    public Location getLocation() { return new Location(Bukkit.WORLD, 0, 64, 0); }

    /** The game's loot in its plainest form: one item of the block's own material. */
    public Collection<ItemStack> getDrops(ItemStack tool, HumanEntity entity) {
        return List.of(new ItemStack(type));
    }
}
