// Stand-in for Paper's MerchantInventory.
package org.bukkit.inventory;

public class MerchantInventory implements Inventory {
    private final Merchant merchant;

    public MerchantInventory(Merchant merchant) { this.merchant = merchant; }

    public Merchant getMerchant() { return merchant; }
}
