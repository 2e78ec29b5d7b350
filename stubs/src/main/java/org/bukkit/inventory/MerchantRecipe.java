// Stand-in for Paper's MerchantRecipe.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Material;

public class MerchantRecipe {
    private final ItemStack result;
    private final int uses, maxUses, villagerExperience;
    private final boolean experienceReward;
    private final float priceMultiplier;
    private final List<ItemStack> ingredients = new ArrayList<>();

    public MerchantRecipe(ItemStack result, int uses, int maxUses, boolean experienceReward,
                          int villagerExperience, float priceMultiplier) {
        this.result = result; this.uses = uses; this.maxUses = maxUses;
        this.experienceReward = experienceReward; this.villagerExperience = villagerExperience;
        this.priceMultiplier = priceMultiplier;
    }

    public ItemStack getResult() { return result; }
    public int getUses() { return uses; }
    public int getMaxUses() { return maxUses; }
    public boolean hasExperienceReward() { return experienceReward; }
    public int getVillagerExperience() { return villagerExperience; }
    public float getPriceMultiplier() { return priceMultiplier; }
    public List<ItemStack> getIngredients() { return List.copyOf(ingredients); }

    public void addIngredient(ItemStack item) { ingredients.add(item.clone()); }

    /** As the trade screen shows it, empty slots left out. */
    @Override
    public String toString() {
        return ingredients.stream().filter(i -> i.getType() != Material.AIR).map(ItemStack::toString)
                .collect(Collectors.joining(" + ")) + " -> " + result;
    }
}
