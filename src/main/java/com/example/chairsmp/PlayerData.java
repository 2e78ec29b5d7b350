package com.example.chairsmp;

/**
 * What the plugin keeps for one player.
 */
public class PlayerData {

    // Max health points added by an active Builder ability, taken back when it ends
    int extraHearts;
}
