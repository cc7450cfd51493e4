/*
 * Builds an inventory for each SellGUI instance, taking its size, title and decorative category
 * buttons from static settings that every instance shares. loadConfig fills those settings from
 * gui/sellgui.yml and config.yml, so it must run before a SellGUI is constructed; otherwise the
 * built-in defaults apply. The constructor creates the inventory with itself as holder and then
 * draws the buttons. Callers can then use isSellSlot and isCategorySlot to separate button slots
 * from the free slots. buildBar turns a percentage into the coloured bar shown in button lore.
 */
package me.torvirel.frozensell.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.torvirel.frozensell.ColorUtil;
import me.torvirel.frozensell.FrozenSell;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

/**
 * Sell GUI with dynamic category buttons loaded from gui/sellgui.yml.
 * Category buttons are rendered as decorative items; slots NOT occupied
 * by buttons are treated as sell-item slots.
 */
public class SellGUI implements InventoryHolder {

    private final Inventory inventory;
    private final Player player;
    private final FrozenSell plugin;

    // Loaded from sellgui.yml
    private static String guiTitle = "&8ꜱᴇʟʟɢᴜɪ";
    /**
     * loadConfig clamps this to 1–6, and the inventory size is this value times 9, so the default
     * of 5 gives 45 slots.
     */
    private static int guiRows = 5;
    /**
     * Each loadConfig replaces this list, and every GUI reads it, so a reload changes which slots
     * later checks treat as buttons.
     */
    private static final List<CategoryButton> categoryButtons = new ArrayList<>();

    // Progress bar, loaded from config.yml
    private static String barLoadColor = "&f";
    private static String barFillColor = "&#20f706";
    /**
     * Number of symbol segments in every bar, whatever the percent.
     */
    private static int barLength = 21;
    private static String barSymbol = "&m ";

    public SellGUI(Player player, FrozenSell plugin) {
        this.player = player;
        this.plugin = plugin;
        // Passing this as the holder lets code that receives the inventory recover the SellGUI
        // through getHolder.
        this.inventory = Bukkit.createInventory(this, guiRows * 9,
                ColorUtil.component(guiTitle));
        populate();
    }

    private void populate() {
        // Place category buttons
        for (CategoryButton btn : categoryButtons) {
            // Buttons configured beyond the last slot of the current size are not drawn.
            if (btn.slot >= inventory.getSize()) continue;
            ItemStack item = new ItemStack(btn.material);
            ItemMeta meta = item.getItemMeta();
            // Materials without item meta, such as AIR, return null here, and that button is left
            // out.
            if (meta == null) continue;
            meta.setDisplayName(ColorUtil.color(btn.name));
            List<String> lore = new ArrayList<>();
            for (String line : btn.lore) {
                // Placeholders get fixed starting values: progress 0 with an empty bar, level 1
                // and both multipliers 1.0, none of them taken from the player.
                lore.add(ColorUtil.color(
                        line.replace("%progress%", "0")
                            .replace("%progress-bar%", buildBar(0))
                            .replace("%next_multiplier%", "1.0")
                            .replace("%multiplier%", "1.0")
                            .replace("%level%", "1")
                ));
            }
            meta.setLore(lore);
            item.setItemMeta(meta);
            // If two buttons share a slot, the one added later overwrites the earlier one.
            inventory.setItem(btn.slot, item);
        }
    }

    /** Returns a progress bar string for the given percentage (0–100). */
    public static String buildBar(int percent) {
        // With barLength 21, percent 50 gives 0.5 × 21 = 10.5, which rounds to 11 filled segments
        // and 10 empty ones.
        int filled = (int) Math.round(((double) percent / 100) * barLength);
        int empty  = barLength - filled;
        StringBuilder sb = new StringBuilder();
        // Each segment is coloured separately, so the colour code is repeated before every symbol.
        for (int i = 0; i < filled; i++) sb.append(ColorUtil.color(barFillColor + barSymbol));
        for (int i = 0; i < empty;  i++) sb.append(ColorUtil.color(barLoadColor  + barSymbol));
        return sb.toString();
    }

    /** Returns true if the slot is a free sell slot (not occupied by a category button). */
    public boolean isSellSlot(int slot) {
        // Negative slots and slots at or beyond the inventory size are rejected before any button
        // is checked.
        if (slot < 0 || slot >= inventory.getSize()) return false;
        for (CategoryButton btn : categoryButtons) {
            if (btn.slot == slot) return false;
        }
        return true;
    }

    /** Returns true if the slot represents a category button. */
    public boolean isCategorySlot(int slot) {
        // There is no bounds check here, so a button whose slot lies beyond the inventory still
        // matches, even though populate never draws it.
        for (CategoryButton btn : categoryButtons) {
            if (btn.slot == slot) return true;
        }
        return false;
    }

    @NotNull
    @Override
    public Inventory getInventory() { return inventory; }

    // ─── Static config loading ────────────────────────────────────────────────

    /** Loads the GUI layout from gui/sellgui.yml and the progress bar settings from config.yml. */
    public static void loadConfig(FrozenSell plugin) {
        File sellguiFile = new File(plugin.getDataFolder(), "gui/sellgui.yml");
        // The bundled default is copied out only when the file is missing, so an existing edited
        // file is kept.
        if (!sellguiFile.exists()) plugin.saveResource("gui/sellgui.yml", false);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(sellguiFile);

        guiTitle = config.getString("inventory.title", "&8ꜱᴇʟʟɢᴜɪ");
        // A configured 0 becomes 1 and an 8 becomes 6, which caps the size at 54 slots.
        guiRows  = Math.max(1, Math.min(6, config.getInt("inventory.rows", 5)));

        barLoadColor = plugin.getConfig().getString("progress-bar.loading-color", "&f");
        barFillColor = plugin.getConfig().getString("progress-bar.complete-loading-color", "&#20f706");
        barLength    = plugin.getConfig().getInt("progress-bar.bar-length", 21);
        barSymbol    = plugin.getConfig().getString("progress-bar.bar-symbol", "&m ");

        // The list is cleared first so that a reload replaces the buttons instead of appending
        // duplicates.
        categoryButtons.clear();
        if (config.contains("buttons")) {
            for (String key : config.getConfigurationSection("buttons").getKeys(false)) {
                String path = "buttons." + key;
                String name = config.getString(path + ".name", key);
                int slot    = config.getInt(path + ".slot", -1);
                // Material names are upper-cased before lookup, so stone matches STONE, and
                // unknown names fall back to STONE on the next line.
                Material mat = Material.getMaterial(config.getString(path + ".material", "STONE").toUpperCase());
                if (mat == null) mat = Material.STONE;
                List<String> lore = config.getStringList(path + ".lore");
                // Buttons with no slot key or a negative slot are dropped.
                if (slot >= 0) categoryButtons.add(new CategoryButton(key, name, slot, mat, lore));
            }
        }
    }

    /** Returns the GUI title. */
    public static String getTitle() { return guiTitle; }

    /** Returns the GUI rows count. */
    public static int getRows() { return guiRows; }

    // ─── CategoryButton ───────────────────────────────────────────────────────

    static final class CategoryButton {
        /**
         * The key under buttons, which name also uses when no name is set.
         */
        final String category;
        final String name;
        final int    slot;
        final Material material;
        final List<String> lore;

        CategoryButton(String category, String name, int slot, Material material, List<String> lore) {
            this.category = category;
            this.name = name;
            this.slot = slot;
            this.material = material;
            this.lore = lore;
        }
    }
}
