// Stand-in for Paper's PotionEffectType.
package org.bukkit.potion;

public enum PotionEffectType { SPEED, SLOWNESS, HASTE, STRENGTH, REGENERATION, RESISTANCE, SATURATION, LUCK }
