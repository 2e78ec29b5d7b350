// Stand-in for Paper's World: the one world, its villager and the items dropped in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;

public class World {
    public final List<ItemStack> drops = new ArrayList<>();
    public final Villager villager = new Villager(List.of(
            recipe(new ItemStack(Material.EMERALD), new ItemStack(Material.COAL, 64), new ItemStack(Material.AIR)),
            recipe(new ItemStack(Material.ENCHANTED_BOOK), new ItemStack(Material.EMERALD, 5), new ItemStack(Material.BOOK))));

    private static MerchantRecipe recipe(ItemStack result, ItemStack... ingredients) {
        MerchantRecipe r = new MerchantRecipe(result, 0, 12, true, 2, 0.05f);
        for (ItemStack i : ingredients) r.addIngredient(i);
        return r;
    }

    /**
     * Only records the item, unlike Paper, which spawns the item and returns an Item entity.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        drops.add(item);
        System.out.println("[world] dropped " + item);
    }
}
