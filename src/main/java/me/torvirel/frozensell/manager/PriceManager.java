/*
 * Loads item sell prices from YAML files in the plugin's prices folder and answers price lookups
 * for item stacks. On construction, bundled default files are copied in where missing, and then
 * loadAll rebuilds three price tables from every .yml file: plain materials, enchanted books keyed
 * by enchantment and level, and potions keyed by item type and base potion type. Each file's name
 * becomes the category of the materials it prices, which is used for filtering and listing.
 * setPrice writes a single material price back to a category file and updates the in-memory
 * tables.
 */
package me.torvirel.frozensell.manager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.torvirel.frozensell.FrozenSell;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

public class PriceManager {

    private final FrozenSell plugin;
    // material -> price
    private final Map<Material, Double> prices = new HashMap<>();
    // enchanted book prices keyed as "NAME_LEVEL"
    private final Map<String, Double> enchantedBookPrices = new HashMap<>();
    // potion key: "POTION:POTION_NAME" or "SPLASH_POTION:..." or "LINGERING_POTION:..."
    private final Map<String, Double> potionPrices = new HashMap<>();
    // category per material, for GUI purposes
    private final Map<Material, String> materialCategory = new HashMap<>();

    public PriceManager(FrozenSell plugin) {
        this.plugin = plugin;
        // Copying must come first so that a fresh install loads the bundled prices on the first
        // pass.
        copyDefaultPrices();
        loadAll();
    }

    private void copyDefaultPrices() {
        File pricesDir = new File(plugin.getDataFolder(), "prices");
        if (!pricesDir.exists()) pricesDir.mkdirs();

        String[] defaultFiles = {
                "blocks.yml", "ores.yml", "tools.yml", "crops.yml", "books.yml",
                "fish.yml", "mobs.yml", "natural.yml", "potions.yml"
        };
        for (String name : defaultFiles) {
            File dest = new File(pricesDir, name);
            // Existing files are never overwritten, so server edits survive restarts; a name with
            // no bundled resource is skipped without a warning.
            if (!dest.exists()) {
                try (InputStream in = plugin.getResource("prices/" + name)) {
                    if (in != null) {
                        Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                } catch (IOException e) {
                    plugin.getLogger().warning("Could not copy default price file: " + name);
                }
            }
        }
    }

    public void loadAll() {
        // All four maps are emptied first, so an entry removed from a file disappears on reload
        // instead of lingering.
        prices.clear();
        enchantedBookPrices.clear();
        potionPrices.clear();
        materialCategory.clear();

        File pricesDir = new File(plugin.getDataFolder(), "prices");
        if (!pricesDir.exists()) return;

        File[] files = pricesDir.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files == null) return;

        for (File file : files) {
            // The category is the lower-cased file name without its extension, for example
            // ores.yml gives ores. A file lacking a prices section contributes nothing.
            String category = file.getName().replace(".yml", "").toLowerCase();
            YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
            if (!config.contains("prices")) continue;

            for (String key : config.getConfigurationSection("prices").getKeys(false)) {
                double price = config.getDouble("prices." + key, 0.0);
                // Zero, negative and non-numeric values are skipped, since getDouble falls back to
                // 0.0 for them, so every price loaded here is positive.
                if (price <= 0) continue;

                // Enchanted book: "ENCHANTED_BOOK:NAME_LEVEL"
                if (key.startsWith("ENCHANTED_BOOK:")) {
                    // For example, the key ENCHANTED_BOOK:SHARPNESS_5 is stored as SHARPNESS_5,
                    // which is the form getEnchantedBookPrice builds from an item.
                    String enchDesc = key.substring("ENCHANTED_BOOK:".length());
                    enchantedBookPrices.put(enchDesc, price);
                    continue;
                }
                // Potion
                if (key.contains("POTION:") || key.contains("SPLASH_POTION:") || key.contains("LINGERING_POTION:")) {
                    // Potion keys are stored whole, in the ITEMTYPE:BASETYPE form that
                    // getPotionPrice looks up. Books and potions get no category.
                    potionPrices.put(key, price);
                    continue;
                }

                // Names are matched upper-cased, and unknown material names are dropped without a
                // warning. When two files price the same material, the file read later wins, and
                // listFiles gives no set order.
                Material mat = Material.getMaterial(key.toUpperCase());
                if (mat != null) {
                    prices.put(mat, price);
                    materialCategory.put(mat, category);
                }
            }
        }
    }

    public Double getPrice(Material material) {
        return prices.get(material);
    }

    public Double getEnchantedBookPrice(ItemStack item) {
        if (item == null || item.getType() != Material.ENCHANTED_BOOK) return null;
        if (!item.hasItemMeta()) return null;
        // An enchanted book's meta is an EnchantmentStorageMeta, which holds the enchantments
        // stored in the book rather than ones applied to it.
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
        if (!meta.hasStoredEnchants()) return null;

        // Pick first enchantment (could iterate all for multi-enchant)
        var entry = meta.getStoredEnchants().entrySet().iterator().next();
        // The lookup key is built from the enchantment's namespaced key and its level, so
        // sharpness at level 5 becomes SHARPNESS_5. Only the first entry the stored-enchant map
        // yields is priced, and any others on the same book add nothing.
        String enchKey = entry.getKey().getKey().getKey().toUpperCase() + "_" + entry.getValue();
        return enchantedBookPrices.get(enchKey);
    }

    public Double getPotionPrice(ItemStack item) {
        if (item == null) return null;
        String typeName = item.getType().name();
        // This matches POTION, SPLASH_POTION, LINGERING_POTION and any other material whose name
        // contains POTION.
        if (!typeName.contains("POTION")) return null;

        // Try to find specific potion type
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta instanceof PotionMeta pm) {
                try {
                    PotionType pt = pm.getBasePotionType();
                    if (pt == null) return null;
                    // The key joins the item type and the base type; for example, LINGERING_POTION
                    // with a base type named X gives LINGERING_POTION:X.
                    String key = typeName + ":" + pt.name();
                    Double p = potionPrices.get(key);
                    if (p != null) return p;
                } catch (Exception ignored) {}
            }
        }
        // This is reached when there is no PotionMeta, no matching entry, or getBasePotionType
        // threw. There is no fallback to a plain material price.
        return null;
    }

    /**
     * Get the price for any item stack, handling enchanted books, potions, and regular items.
     */
    public Double getPriceForItem(ItemStack item) {
        if (item == null || item.getType().isAir()) return null;

        // Enchanted books, and anything whose material name contains POTION, are priced only from
        // their own tables and never from the material table, even if a material price exists for
        // them.
        if (item.getType() == Material.ENCHANTED_BOOK) {
            return getEnchantedBookPrice(item);
        }
        if (item.getType().name().contains("POTION")) {
            return getPotionPrice(item);
        }
        return getPrice(item.getType());
    }

    public boolean isSellable(ItemStack item) {
        Double price = getPriceForItem(item);
        // Sellable means some table has an entry. loadAll stores only positive prices, but
        // setPrice stores whatever value it is given.
        return price != null;
    }

    public String getCategory(Material material) {
        // Materials never loaded from a file or set through setPrice fall into misc.
        return materialCategory.getOrDefault(material, "misc");
    }

    public void setPrice(Material material, double price, String category) {
        File pricesDir = new File(plugin.getDataFolder(), "prices");
        // The file name uses the category as given, while the in-memory category is lower-cased.
        // For example, category Ores writes prices/Ores.yml, which a later loadAll reads back as
        // ores.
        File file = new File(pricesDir, category + ".yml");
        try {
            if (!file.exists()) {
                pricesDir.mkdirs();
                file.createNewFile();
            }
            // Loading the whole file before setting one key keeps its other prices when it is
            // saved back.
            YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
            config.set("prices." + material.name(), price);
            config.save(file);
            // Memory changes only after the save succeeds; on an IOException the maps keep the old
            // price.
            prices.put(material, price);
            materialCategory.put(material, category.toLowerCase());
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save price for " + material.name());
        }
    }

    public List<Map.Entry<Material, Double>> getAllPricesSorted(String sortMode, String category) {
        List<Map.Entry<Material, Double>> entries = new ArrayList<>();
        for (var entry : prices.entrySet()) {
            // A null category, or all in any case, means no filter. Otherwise materials are
            // matched case-insensitively against their stored category, and an unknown category
            // yields an empty list.
            if (category != null && !category.equalsIgnoreCase("all")) {
                String mCat = materialCategory.getOrDefault(entry.getKey(), "");
                if (!mCat.equalsIgnoreCase(category)) continue;
            }
            entries.add(entry);
        }
        // Only material prices are listed, not enchanted-book or potion prices. Unrecognised sort
        // modes fall back to highest price first, the same as PRICE_HIGH, and the name sorts
        // compare Material enum names.
        switch (sortMode) {
            case "PRICE_HIGH" -> entries.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
            case "PRICE_LOW" -> entries.sort(Comparator.comparingDouble(Map.Entry::getValue));
            case "NAME_AZ" -> entries.sort(Comparator.comparing(e -> e.getKey().name()));
            case "NAME_ZA" -> entries.sort((a, b) -> b.getKey().name().compareTo(a.getKey().name()));
            default -> entries.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        }
        return entries;
    }

    public Set<String> getCategories() {
        // Returns a new set built from the categories of loaded materials, so editing it does not
        // affect this manager. Files that priced only books or potions add no category.
        return new HashSet<>(materialCategory.values());
    }
}
