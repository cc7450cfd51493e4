/*
 * A paged menu lists each priced material with its formatted price, and its bottom-row buttons
 * turn pages, cycle the sort order, refresh the list and cycle a category filter. Layout and text
 * settings are static, so every instance shares them, and loadConfig replaces them from
 * gui/worth.yml. Each instance keeps its own page, sort mode and filter. The constructor builds
 * the inventory, while handleClick changes that state and calls populate, which clears and redraws
 * the menu from a freshly fetched price list.
 */
package me.torvirel.frozensell.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.torvirel.frozensell.ColorUtil;
import me.torvirel.frozensell.CurrencyFormatter;
import me.torvirel.frozensell.FrozenSell;
import me.torvirel.frozensell.manager.PriceManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class WorthGUI implements InventoryHolder {

    private Inventory inventory;
    private final Player player;
    private final FrozenSell plugin;
    private final PriceManager priceManager;
    private final CurrencyFormatter formatter;
    /**
     * Zero-based page index, reset to 0 whenever the sort or filter changes.
     */
    private int page = 0;
    /**
     * Must match an entry of SORT_CYCLE, because both highlighting and cycling look it up by
     * indexOf.
     */
    private String sortMode = "PRICE_HIGH";
    private static final String[] SORT_CYCLE = {"PRICE_HIGH", "PRICE_LOW", "NAME_AZ", "NAME_ZA"};

    private String filterCategory = "all";
    /**
     * This order sets the filter button's cycle order and must line up index for index with
     * FILTER_INACTIVE and FILTER_ACTIVE.
     */
    private static final List<String> FILTER_OPTIONS = List.of("all", "blocks", "books", "crops", "fish", "mobs", "natural", "ores", "potions", "tools");

    /**
     * These defaults hold until loadConfig overwrites them for all instances at once.
     */
    private static String guiTitle = "&8ᴡᴏʀᴛʜ";
    private static int guiRows = 6;
    private static int prevSlot = 45;
    private static int nextSlot = 53;
    private static int sortSlot = 48;
    private static int refreshSlot = 49;
    private static int filterSlot = 50;
    private static String prevName = "&#04fc84ᴘʀᴇᴠɪᴏᴜꜱ";
    private static String nextName = "&#04fc84ɴᴇxᴛ";
    private static String sortName = "&#04fc84ꜱᴏʀᴛɪɴɢ";
    private static String refreshName = "&#04fc84ɪᴛᴇᴍ ᴘʀɪᴄᴇꜱ";
    private static String filterName = "&#04fc84ꜰɪʟᴛᴇʀ";
    private static String itemDisplayName = "&f%item-name%";
    private static List<String> itemLore = List.of("&fPrice: &#0bf52b%price%");

    /**
     * Entry i labels SORT_CYCLE[i], so these lists must keep the same order as that array.
     */
    private static final List<String> SORT_LABELS_INACTIVE = List.of(
        "&f● ᴘʀɪᴄᴇ: ʜɪɢʜᴇsᴛ ғɪʀsᴛ",
        "&f● ᴘʀɪᴄᴇ: ʟᴏᴡᴇsᴛ ғɪʀsᴛ",
        "&f● ɴᴀᴍᴇ: ᴀ-ᴢ",
        "&f● ɴᴀᴍᴇ: ᴢ-ᴀ"
    );
    private static final List<String> SORT_LABELS_ACTIVE = List.of(
        "&#04fc84● ᴘʀɪᴄᴇ: ʜɪɢʜᴇsᴛ ғɪʀsᴛ",
        "&#04fc84● ᴘʀɪᴄᴇ: ʟᴏᴡᴇsᴛ ғɪʀsᴛ",
        "&#04fc84● ɴᴀᴍᴇ: ᴀ-ᴢ",
        "&#04fc84● ɴᴀᴍᴇ: ᴢ-ᴀ"
    );

    private static final List<String> FILTER_INACTIVE = List.of(
        "&f● ᴀʟʟ",
        "&f● ʙʟᴏᴄᴋꜱ",
        "&f● ʙᴏᴏᴋꜱ",
        "&f● ᴄʀᴏᴘꜱ",
        "&f● ꜰɪꜱʜ",
        "&f● ᴍᴏʙꜱ",
        "&f● ɴᴀᴛᴜʀᴀʟ",
        "&f● ᴏʀᴇꜱ",
        "&f● ᴘᴏᴛɪᴏɴꜱ",
        "&f● ᴛᴏᴏʟꜱ"
    );
    private static final List<String> FILTER_ACTIVE = List.of(
        "&#04fc84● ᴀʟʟ",
        "&#04fc84● ʙʟᴏᴄᴋꜱ",
        "&#04fc84● ʙᴏᴏᴋꜱ",
        "&#04fc84● ᴄʀᴏᴘꜱ",
        "&#04fc84● ꜰɪꜱʜ",
        "&#04fc84● ᴍᴏʙꜱ",
        "&#04fc84● ɴᴀᴛᴜʀᴀʟ",
        "&#04fc84● ᴏʀᴇꜱ",
        "&#04fc84● ᴘᴏᴛɪᴏɴꜱ",
        "&#04fc84● ᴛᴏᴏʟꜱ"
    );

    /**
     * 45 is (6 - 1) * 9, the item area of the default six-row menu.
     */
    private static int itemsPerPage = 45;

    public WorthGUI(Player player, FrozenSell plugin) {
        this.player = player;
        this.plugin = plugin;
        this.priceManager = plugin.getPriceManager();
        this.formatter = plugin.getFormatter();
        buildInventory();
    }

    private void buildInventory() {
        // The size is rows times 9, so 6 rows give slots 0 to 53. Passing this as holder ties the
        // inventory back to this object.
        inventory = Bukkit.createInventory(this, guiRows * 9, ColorUtil.component(guiTitle));
        populate();
    }

    private void populate() {
        // Clearing first stops a shorter last page or a hidden arrow from leaving the previous
        // draw's icons behind.
        inventory.clear();

        List<Map.Entry<Material, Double>> sorted = priceManager.getAllPricesSorted(sortMode, filterCategory);
        int start = page * itemsPerPage;
        int end = Math.min(start + itemsPerPage, sorted.size());
        // For example, 100 entries at 45 per page give ceil(100 / 45.0) = 3 pages, and page 2
        // shows entries 90 to 99. An empty list gives 0 pages, no items and no next arrow.
        int totalPages = (int) Math.ceil(sorted.size() / (double) itemsPerPage);

        for (int i = start; i < end; i++) {
            Map.Entry<Material, Double> entry = sorted.get(i);
            ItemStack item = new ItemStack(entry.getKey());
            ItemMeta meta = item.getItemMeta();
            // A material without item meta is skipped, and its slot stays empty.
            if (meta == null) continue;

            String rawName = formatMaterialName(entry.getKey().name());
            meta.setDisplayName(ColorUtil.color(itemDisplayName.replace("%item-name%", rawName)));
            List<String> lore = new ArrayList<>();
            for (String line : itemLore) {
                // Every lore line gets %price% replaced with the formatted price, so lines without
                // the placeholder show unchanged.
                lore.add(ColorUtil.color(line.replace("%price%", formatter.format(entry.getValue()))));
            }
            meta.setLore(lore);
            item.setItemMeta(meta);
            // Subtracting start maps entries onto slots 0 to itemsPerPage - 1 on every page.
            inventory.setItem(i - start, item);
        }

        // Arrows appear only when a page exists in that direction. Otherwise their slots stay
        // empty from the clear.
        if (page > 0) {
            inventory.setItem(prevSlot, makeNavItem(Material.ARROW, prevName, "&fClick to go to the previous page"));
        }
        if (page < totalPages - 1) {
            inventory.setItem(nextSlot, makeNavItem(Material.ARROW, nextName, "&fClick to go to the next page"));
        }

        // Buttons are placed after the items, so a slot configured inside the item area shows the
        // button instead of an item.
        inventory.setItem(sortSlot, makeSortItem());
        inventory.setItem(refreshSlot, makeNavItem(Material.ANVIL, refreshName, "&fClick to refresh"));
        inventory.setItem(filterSlot, makeFilterItem());
    }

    private ItemStack makeNavItem(Material mat, String name, String lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;
        meta.setDisplayName(ColorUtil.color(name));
        meta.setLore(List.of(ColorUtil.color(lore)));
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack makeSortItem() {
        ItemStack item = new ItemStack(Material.CAULDRON);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;
        meta.setDisplayName(ColorUtil.color(sortName));
        // An unknown sort mode gives -1, and then no line is highlighted.
        int activeIdx = List.of(SORT_CYCLE).indexOf(sortMode);
        List<String> lore = new ArrayList<>();
        for (int i = 0; i < SORT_LABELS_INACTIVE.size(); i++) {
            lore.add(ColorUtil.color(i == activeIdx ? SORT_LABELS_ACTIVE.get(i) : SORT_LABELS_INACTIVE.get(i)));
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack makeFilterItem() {
        ItemStack item = new ItemStack(Material.HOPPER);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;
        meta.setDisplayName(ColorUtil.color(filterName));
        // The filter is lowercased before lookup, and a value not in FILTER_OPTIONS leaves every
        // line unhighlighted.
        int activeIdx = FILTER_OPTIONS.indexOf(filterCategory.toLowerCase());
        List<String> lore = new ArrayList<>();
        for (int i = 0; i < FILTER_INACTIVE.size(); i++) {
            lore.add(ColorUtil.color(i == activeIdx ? FILTER_ACTIVE.get(i) : FILTER_INACTIVE.get(i)));
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Slots that match no button are ignored. If two configured slots coincide, the earlier branch
     * wins.
     */
    public void handleClick(int slot) {
        if (slot == prevSlot) {
            if (page > 0) {
                page--;
                populate();
            }
        } else if (slot == nextSlot) {
            // The list is fetched again here, so the page count reflects the current prices rather
            // than those of the last draw.
            List<Map.Entry<Material, Double>> sorted = priceManager.getAllPricesSorted(sortMode, filterCategory);
            int totalPages = (int) Math.ceil(sorted.size() / (double) itemsPerPage);
            if (page < totalPages - 1) {
                page++;
                populate();
            }
        } else if (slot == sortSlot) {
            int activeIdx = List.of(SORT_CYCLE).indexOf(sortMode);
            // PRICE_HIGH at index 0 becomes PRICE_LOW, and NAME_ZA at index 3 wraps to (3 + 1) % 4
            // = 0. An unknown mode at -1 goes to index 0.
            sortMode = SORT_CYCLE[(activeIdx + 1) % SORT_CYCLE.length];
            // Returning to page 0 keeps the new list from being shown at a page past its end.
            page = 0;
            populate();
        } else if (slot == refreshSlot) {
            populate();
        } else if (slot == filterSlot) {
            int activeIdx = FILTER_OPTIONS.indexOf(filterCategory.toLowerCase());
            // "tools" at index 9 wraps to 10 % 10 = 0, which is "all".
            filterCategory = FILTER_OPTIONS.get((activeIdx + 1) % FILTER_OPTIONS.size());
            page = 0;
            populate();
        }
    }

    /**
     * For example, DIAMOND_SWORD becomes "Diamond Sword". Empty pieces from doubled underscores
     * are skipped, and trim drops the trailing space.
     */
    private String formatMaterialName(String raw) {
        String[] words = raw.toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(" ");
            }
        }
        return sb.toString().trim();
    }

    @Override
    public @NotNull Inventory getInventory() {
        return inventory;
    }

    public static void loadConfig(FrozenSell plugin) {
        File file = new File(plugin.getDataFolder(), "gui/worth.yml");
        // The bundled default is copied only when the file is missing, so an existing file is left
        // as it is.
        if (!file.exists()) plugin.saveResource("gui/worth.yml", false);
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);

        guiTitle = cfg.getString("worth.title", "&8ᴡᴏʀᴛʜ");
        // Rows are clamped to 2 through 6, so 10 becomes 6 and 0 becomes 2.
        guiRows = Math.max(2, Math.min(6, cfg.getInt("worth.rows", 6)));
        // Items fill the rows above the bottom one, which holds the buttons
        itemsPerPage = (guiRows - 1) * 9;
        // Default button slots follow the row count. With 4 rows, items use 0 to 26, previous is
        // 27, sort 30, refresh 31, filter 32 and next 35.
        prevSlot = cfg.getInt("worth.navigation.previous-page-slot", itemsPerPage);
        nextSlot = cfg.getInt("worth.navigation.next-page-slot", itemsPerPage + 8);
        sortSlot = cfg.getInt("worth.navigation.sort-button.slot", itemsPerPage + 3);
        refreshSlot = cfg.getInt("worth.navigation.refresh.slot", itemsPerPage + 4);
        filterSlot = cfg.getInt("worth.navigation.filter.slot", itemsPerPage + 5);

        prevName = cfg.getString("worth.navigation.previous-page.displayname", "&#04fc84ᴘʀᴇᴠɪᴏᴜꜱ");
        nextName = cfg.getString("worth.navigation.next-page.displayname", "&#04fc84ɴᴇxᴛ");
        sortName = cfg.getString("worth.navigation.sort-button.displayname", "&#04fc84ꜱᴏʀᴛɪɴɢ");
        refreshName = cfg.getString("worth.navigation.refresh.displayname", "&#04fc84ɪᴛᴇᴍ ᴘʀɪᴄᴇꜱ");
        filterName = cfg.getString("worth.navigation.filter.displayname", "&#04fc84ꜰɪʟᴛᴇʀ");

        itemDisplayName = cfg.getString("worth.item.displayname", "&f%item-name%");
        itemLore = cfg.getStringList("worth.item.lore");
        // A missing or empty lore list falls back to the single price line.
        if (itemLore.isEmpty()) itemLore = List.of("&fPrice: &#0bf52b%price%");
    }
}
