package me.torvirel.frozensell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.util.List;

import me.torvirel.frozensell.manager.PriceManager;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;
import org.junit.jupiter.api.Test;

class RulesTest extends ServerTest {

    private static CurrencyFormatter formatter(boolean abbreviations, String pattern, List<String> formats) {
        YamlConfiguration config = new YamlConfiguration();
        config.set("economy.abbreviations.enabled", abbreviations);
        config.set("economy.currency-format", pattern);
        config.set("economy.abbreviations.formats", formats);
        return new CurrencyFormatter(config);
    }

    @Test
    void currencyFormatterAbbreviatesFromAThousandElseUsesThePattern() {
        CurrencyFormatter fmt = formatter(true, "#,##0.##", List.of());
        assertEquals("999.99", fmt.format(999.99));
        assertEquals("1K", fmt.format(1_000));
        assertEquals("1.5M", fmt.format(1_500_000));

        CurrencyFormatter two = formatter(true, "#,##0.##", List.of("k", "m"));
        assertEquals("1.5k", two.format(1_500));
        assertEquals("3,000m", two.format(3_000_000_000D));

        assertEquals("1,234,568", formatter(false, "#,##0", List.of()).format(1_234_567.89));
    }

    @Test
    void getLangAddsThePrefixToMessagesOnly() throws Exception {
        start("Vault");
        FrozenSell plugin = plugin();
        assertEquals("&cYou don't have permission to do that.", plugin.getLang("messages.no-permission"));

        String lang = Files.readString(dataFile("lang.yml").toPath()).replace("prefix-enabled: false", "prefix-enabled: true");
        Files.writeString(dataFile("lang.yml").toPath(), lang);
        plugin.reload();
        String prefix = "&#04fc84&lꜰʀᴏᴢᴇɴꜱᴇʟʟ &8» ";
        assertEquals(prefix + "&cYou don't have permission to do that.", plugin.getLang("messages.no-permission"));
        assertEquals(prefix + "&cMissing lang: messages.nothing", plugin.getLang("messages.nothing"));
        assertEquals("&#04fc84ʀᴇʟᴏᴀᴅᴇᴅ", plugin.getLang("action-bars.plugin-reloaded"));
        assertEquals("&#04fc84ꜱᴏʟᴅ!", plugin.getLang("title-sell-success"));
        assertEquals("&f%amount% items for &#0bf52b$%price%", plugin.getLang("subtitle-sell-success"));
        assertFalse(plugin.getLang("command-usage").startsWith(prefix));
    }

    @Test
    void priceManagerPricesBooksByEnchantmentAndLevelAndPotionsByKindAndType() throws Exception {
        start("Vault");
        PriceManager prices = plugin().getPriceManager();
        assertEquals(500, prices.getPriceForItem(book(Enchantment.SHARPNESS, 5)));
        assertNull(prices.getPriceForItem(book(Enchantment.SHARPNESS, 4)));
        assertNull(prices.getPriceForItem(new ItemStack(Material.ENCHANTED_BOOK)));

        assertEquals(25, prices.getPriceForItem(potion(Material.POTION, PotionType.HEALING)));
        assertEquals(30, prices.getPriceForItem(potion(Material.SPLASH_POTION, PotionType.HEALING)));
        assertNull(prices.getPriceForItem(potion(Material.SPLASH_POTION, PotionType.SWIFTNESS)));
        assertNull(prices.getPriceForItem(new ItemStack(Material.POTION)));
        assertNull(prices.getPrice(Material.ENCHANTED_BOOK));
    }

    private static ItemStack book(Enchantment enchantment, int level) {
        ItemStack item = new ItemStack(Material.ENCHANTED_BOOK);
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) item.getItemMeta();
        meta.addStoredEnchant(enchantment, level, true);
        item.setItemMeta(meta);
        return item;
    }

    private static ItemStack potion(Material material, PotionType type) {
        ItemStack item = new ItemStack(material);
        PotionMeta meta = (PotionMeta) item.getItemMeta();
        meta.setBasePotionType(type);
        item.setItemMeta(meta);
        return item;
    }
}
