// Stand-in for Paper 1.21.1's org.bukkit.potion.PotionType: the potion types that potions.yml names.
package org.bukkit.potion;

public enum PotionType {
    SWIFTNESS,
    HEALING,
    REGENERATION
}
