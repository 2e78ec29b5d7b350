// Stand-in for Paper's PlayerInventory: 36 slots, 0 to 8 the hotbar.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory implements Inventory {
    private final ItemStack[] contents = new ItemStack[36];
    private int held;

    public ItemStack[] getContents() { return contents.clone(); }
    /**
     * Gives null for an empty hand here, where Paper gives an AIR stack.
     */
    public ItemStack getItemInMainHand() { return contents[held]; }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8");
        held = slot;
    }

    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int slot = Arrays.asList(contents).indexOf(null);
            if (slot >= 0) contents[slot] = item;
        }
    }
}
