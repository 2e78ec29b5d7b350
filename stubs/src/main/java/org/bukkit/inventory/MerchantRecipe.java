// Stand-in for Paper's MerchantRecipe.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class MerchantRecipe {
    private final ItemStack result;
    private int uses;
    private final int maxUses, villagerExperience;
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
    public void setUses(int uses) { this.uses = uses; }
    public int getMaxUses() { return maxUses; }
    public boolean hasExperienceReward() { return experienceReward; }
    public int getVillagerExperience() { return villagerExperience; }
    public float getPriceMultiplier() { return priceMultiplier; }
    /**
     * Returns the same item objects in a fixed list, unlike Paper, which returns a changeable list
     * of clones.
     */
    public List<ItemStack> getIngredients() { return List.copyOf(ingredients); }

    /**
     * There is no two-ingredient limit here, unlike Paper.
     */
    public void addIngredient(ItemStack item) { ingredients.add(item.clone()); }

    @Override
    public String toString() { return ingredients + " -> " + result; }
}
