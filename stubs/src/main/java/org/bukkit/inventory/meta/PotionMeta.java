// Stand-in for Paper 1.21.1's org.bukkit.inventory.meta.PotionMeta: a potion's base type.
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionType;

public interface PotionMeta extends ItemMeta {

    PotionType getBasePotionType();

    void setBasePotionType(PotionType type);
}
