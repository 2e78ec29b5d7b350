// Stand-in for Paper's Inventory.
package org.bukkit.inventory;

public interface Inventory {
}
