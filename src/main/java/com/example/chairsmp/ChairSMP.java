/*
 * Starts the plugin: on enable it registers the chair listener, starts that listener's passive
 * tasks and binds the chair command. It also keeps each player's PlayerData in memory by UUID and
 * creates it on first request.
 */
package com.example.chairsmp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's start; keeps each player's PlayerData by UUID.
 */
public class ChairSMP extends JavaPlugin {

    private final Map<UUID, PlayerData> playerData = new HashMap<>();

    @Override
    public void onEnable() {
        ChairListener listener = new ChairListener(this);
        Bukkit.getPluginManager().registerEvents(listener, this);
        listener.startPassiveTasks();
        getCommand("chair").setExecutor(new ChairCommand(this));
    }

    public PlayerData getPlayerData(UUID uuid) {
        return playerData.computeIfAbsent(uuid, k -> new PlayerData());
    }
}
