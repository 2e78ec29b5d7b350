// Stand-in for Paper's PlayerToggleFlightEvent: a jump in mid-air by a player who may fly.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleFlightEvent extends PlayerEvent {
    private boolean cancelled;

    public PlayerToggleFlightEvent(Player player) { super(player); }

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
