// Stand-in for Paper's Villager.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

public class Villager implements Merchant {
    private final UUID uuid = UUID.randomUUID();
    private List<MerchantRecipe> recipes;

    public Villager(List<MerchantRecipe> recipes) { this.recipes = List.copyOf(recipes); }

    public UUID getUniqueId() { return uuid; }

    @Override public List<MerchantRecipe> getRecipes() { return recipes; }

    @Override public void setRecipes(List<MerchantRecipe> recipes) { this.recipes = List.copyOf(recipes); }
}
