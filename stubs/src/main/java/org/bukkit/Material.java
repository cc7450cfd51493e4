// Stand-in for Paper 1.21.1's org.bukkit.Material: the materials that FrozenSell's code and resources name.
package org.bukkit;

public enum Material {
    AIR,
    // Blocks
    STONE, COBBLESTONE, DIRT, SAND, GRAVEL, OAK_LOG, OAK_PLANKS, GLASS, BRICKS, OBSIDIAN,
    // Ores
    COAL, IRON_INGOT, GOLD_INGOT, COPPER_INGOT, DIAMOND, EMERALD, LAPIS_LAZULI, REDSTONE, QUARTZ, NETHERITE_INGOT,
    // Tools
    IRON_PICKAXE, DIAMOND_PICKAXE, IRON_SWORD, DIAMOND_SWORD, BOW, SHEARS,
    // Crops
    WHEAT, CARROT, POTATO, BEETROOT, MELON_SLICE, PUMPKIN, SUGAR_CANE, CACTUS,
    // Books
    BOOK, ENCHANTED_BOOK,
    // Fish
    COD, SALMON, TROPICAL_FISH, PUFFERFISH,
    // Mobs
    ROTTEN_FLESH, BONE, STRING, GUNPOWDER, SPIDER_EYE, ENDER_PEARL, BLAZE_ROD, SLIME_BALL,
    // Natural
    OAK_SAPLING, OAK_LEAVES, DANDELION, POPPY, VINE, LILY_PAD,
    // Potions
    GLASS_BOTTLE, POTION, SPLASH_POTION, LINGERING_POTION,
    // GUI items and containers
    ARROW, ANVIL, CAULDRON, HOPPER, SHULKER_BOX;

    public boolean isAir() { return this == AIR; }

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) return material;
        }
        return null;
    }
}
