/*
 * Sells item stacks for money. sellAll prices each stack through PriceManager, sells the contents
 * of shulker boxes when that is enabled, deposits the total through the EconomyProvider, records
 * per-material history and plays a success sound. History is kept per player UUID in memory,
 * newest first and capped at 90 entries, and the player totals are summed from it. reload reads
 * the shulker toggle and the two sound names from the plugin config; it runs from the constructor
 * and must be called again for config changes to apply.
 */
package me.torvirel.frozensell.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.torvirel.frozensell.CurrencyFormatter;
import me.torvirel.frozensell.FrozenSell;
import me.torvirel.frozensell.SellHistoryEntry;
import me.torvirel.frozensell.economy.EconomyProvider;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class SellManager {

    private final FrozenSell plugin;
    private final EconomyProvider economy;
    private final PriceManager priceManager;
    private final CurrencyFormatter formatter;

    // UUID → sell history entries
    private final Map<UUID, List<SellHistoryEntry>> history = new HashMap<>();

    // Settings
    private boolean shulkerEnabled;
    private Sound sellSuccessSound;
    private Sound noItemsSound;

    public SellManager(FrozenSell plugin, EconomyProvider economy, PriceManager priceManager,
                       CurrencyFormatter formatter) {
        this.plugin = plugin;
        this.economy = economy;
        this.priceManager = priceManager;
        this.formatter = formatter;
        reload();
    }

    public void reload() {
        FileConfiguration cfg = plugin.getConfig();
        // Shulker selling stays on unless the config turns it off.
        shulkerEnabled = cfg.getBoolean("shulker-support.enabled", true);
        sellSuccessSound = loadSound(cfg.getString("sounds.sell-success", "ENTITY_EXPERIENCE_ORB_PICKUP"),
                Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
        noItemsSound = loadSound(cfg.getString("sounds.no-sellable-items", "ENTITY_VILLAGER_NO"),
                Sound.ENTITY_VILLAGER_NO);
    }

    private Sound loadSound(String name, Sound fallback) {
        try {
            // Names are upper-cased before the lookup, and any failure, including an unknown name,
            // yields the fallback sound instead of an error.
            return Sound.valueOf(name.toUpperCase());
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Attempt to sell all sellable items in the given slots.
     * Returns the total earned, or 0 if nothing was sellable.
     * Sold items are set to null in the given array; unsold items remain.
     */
    public double sellAll(Player player, ItemStack[] sellSlots) {
        double total = 0;
        int totalItems = 0;
        Map<Material, Integer> soldMaterials = new LinkedHashMap<>();
        Map<Material, Double> soldValues = new HashMap<>();

        // Process each slot
        for (int i = 0; i < sellSlots.length; i++) {
            ItemStack item = sellSlots[i];
            if (item == null || item.getType().isAir()) continue;

            // Check shulker box support
            if (shulkerEnabled && isShulkerBox(item.getType())) {
                // While shulker support is on, the box stack itself is never priced or nulled.
                // Only its contents are sold, and the emptied or partly emptied box stays in the
                // array to be returned. With support off, a box is priced like any other item.
                double shulkerTotal = sellShulkerContents(player, item, soldMaterials, soldValues);
                if (shulkerTotal > 0) {
                    total += shulkerTotal;
                }
                continue;
            }

            Double price = priceManager.getPriceForItem(item);
            if (price == null) continue;

            // For example, a stack of 16 priced at 2.5 adds 40 to the total and 16 to that
            // material's count.
            total += price * item.getAmount();
            totalItems += item.getAmount();
            soldMaterials.merge(item.getType(), item.getAmount(), Integer::sum);
            soldValues.merge(item.getType(), price * item.getAmount(), Double::sum);
            // The caller uses null slots to tell sold stacks from the ones it must return.
            sellSlots[i] = null; // mark as sold
        }

        // When nothing was sellable there is no deposit, no history and no sound; the caller plays
        // the failure feedback.
        if (total <= 0) return 0;

        // Deposit money
        economy.deposit(player, total);
        // One history entry is added per material sold, shulker contents included, carrying the
        // amount and value summed across the whole sale.
        recordHistory(player, soldMaterials, soldValues, total);

        // Play sound
        player.playSound(player.getLocation(), sellSuccessSound, 1f, 1f);

        return total;
    }

    private double sellShulkerContents(Player player, ItemStack shulker, Map<Material, Integer> soldMaterials,
                                       Map<Material, Double> soldValues) {
        // Boxes without meta, or whose meta does not hold a shulker box state, sell nothing and
        // are left unchanged.
        if (!shulker.hasItemMeta()) return 0;
        ItemMeta meta = shulker.getItemMeta();
        if (!(meta instanceof BlockStateMeta bsm)) return 0;
        BlockState state = bsm.getBlockState();
        if (!(state instanceof ShulkerBox box)) return 0;

        double shulkerTotal = 0;
        ItemStack[] contents = box.getInventory().getContents();
        for (int j = 0; j < contents.length; j++) {
            ItemStack contentItem = contents[j];
            if (contentItem == null || contentItem.getType().isAir()) continue;
            Double price = priceManager.getPriceForItem(contentItem);
            if (price == null) continue;
            shulkerTotal += price * contentItem.getAmount();
            soldMaterials.merge(contentItem.getType(), contentItem.getAmount(), Integer::sum);
            soldValues.merge(contentItem.getType(), price * contentItem.getAmount(), Double::sum);
            // Sold content slots are cleared so the box keeps only its unsellable items.
            contents[j] = null;
        }
        if (shulkerTotal > 0) {
            // Edits to the box inventory reach the item stack only after the state is written back
            // into the meta and the meta back onto the stack. This write-back is skipped when
            // nothing sold.
            box.getInventory().setContents(contents);
            bsm.setBlockState(box);
            shulker.setItemMeta(bsm);
        }
        return shulkerTotal;
    }

    private boolean isShulkerBox(Material mat) {
        // Matching by name suffix counts the plain shulker box and each dyed variant.
        return mat.name().endsWith("SHULKER_BOX");
    }

    private void recordHistory(Player player, Map<Material, Integer> items, Map<Material, Double> values, double total) {
        // Each sold material is inserted at index 0 so the list stays newest first. Because
        // soldMaterials is a LinkedHashMap, the materials from one sale end up in reverse order of
        // when each was first sold.
        List<SellHistoryEntry> entries = history.computeIfAbsent(player.getUniqueId(), k -> new ArrayList<>());
        for (var e : items.entrySet()) {
            // What was paid: books and potions are priced by their kind, not their material
            entries.add(0, new SellHistoryEntry(e.getKey(), e.getValue(), values.get(e.getKey())));
        }
        // Keep last 90
        if (entries.size() > 90) {
            // This drops the oldest entries past 90; for example, 88 stored plus 5 new gives 93,
            // and the last 3 are removed.
            entries.subList(90, entries.size()).clear();
        }
    }

    public List<SellHistoryEntry> getHistory(Player player) {
        // Returns the stored list itself when one exists, or otherwise a new empty list that is
        // not stored, so adding to that list records nothing.
        return history.getOrDefault(player.getUniqueId(), new ArrayList<>());
    }

    public double getTotalEarned(Player player) {
        // Only entries still in the list are summed, so sales trimmed by the 90-entry cap are not
        // counted.
        return getHistory(player).stream().mapToDouble(SellHistoryEntry::getTotalPrice).sum();
    }

    public int getTotalItemsSold(Player player) {
        return getHistory(player).stream().mapToInt(SellHistoryEntry::getAmount).sum();
    }

    public Sound getNoItemsSound() {
        return noItemsSound;
    }

    public EconomyProvider getEconomy() { return economy; }
    public CurrencyFormatter getFormatter() { return formatter; }
}
