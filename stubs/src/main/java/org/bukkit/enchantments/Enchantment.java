// Stand-in for Paper 1.21.1's org.bukkit.enchantments.Enchantment: the enchantments that books.yml names.
package org.bukkit.enchantments;

import java.util.List;

import org.bukkit.NamespacedKey;

public abstract class Enchantment {

    public static final Enchantment SHARPNESS = of("sharpness");
    public static final Enchantment EFFICIENCY = of("efficiency");
    public static final Enchantment UNBREAKING = of("unbreaking");
    public static final Enchantment MENDING = of("mending");

    private static final List<Enchantment> VALUES = List.of(SHARPNESS, EFFICIENCY, UNBREAKING, MENDING);

    public abstract NamespacedKey getKey();

    /**
     * Finds only these four, and any other key gives null, while Paper searches its whole
     * enchantment registry.
     */
    public static Enchantment getByKey(NamespacedKey key) {
        for (Enchantment enchantment : VALUES) {
            if (enchantment.getKey().equals(key)) return enchantment;
        }
        return null;
    }

    private static Enchantment of(String name) {
        NamespacedKey key = NamespacedKey.minecraft(name);
        return new Enchantment() {
            @Override
            public NamespacedKey getKey() { return key; }

            @Override
            public String toString() { return key.toString(); }
        };
    }
}
