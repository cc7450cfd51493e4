package me.torvirel.frozensell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdminTest extends ServerTest {

    private static final String NO_PERMISSION = "[Steve] chat: You don't have permission to do that.";

    @BeforeEach
    void startWithVault() throws Exception {
        start("Vault");
    }

    @Test
    void reloadReadsChangedPricesForThoseAllowed() throws Exception {
        Files.writeString(dataFile("prices/ores.yml").toPath(), "prices:\n  DIAMOND: 70\n");
        assertTrue(run("Steve /sell reload").contains(NO_PERMISSION));
        assertTrue(run("Steve /worth diamond").contains("ɪꜱ ᴡᴏʀᴛʜ $50"));

        String reloaded = run("op Steve", "Steve /sell reload");
        assertTrue(reloaded.contains("[Steve] sound: ENTITY_PLAYER_LEVELUP"), reloaded);
        assertTrue(reloaded.contains("[Steve] action bar: ʀᴇʟᴏᴀᴅᴇᴅ"), reloaded);
        assertTrue(reloaded.contains("[Steve] chat: FrozenSell reloaded."), reloaded);
        assertTrue(run("Steve /worth diamond").contains("ɪꜱ ᴡᴏʀᴛʜ $70"));
        assertTrue(run("Steve /worth emerald").contains("ᴄᴀɴ'ᴛ ʙᴇ ꜱᴏʟᴅ"));
    }

    @Test
    void helpShowsTheAdminLineOnlyToThoseAllowedToReload() {
        String help = run("Steve /sell help");
        assertTrue(help.contains("ᴜꜱᴀɢᴇ: /sell"), help);
        assertFalse(help.contains("ᴀᴅᴍɪɴ"), help);
        assertTrue(run("op Steve", "Steve /sell help").contains("[Steve] chat: ᴀᴅᴍɪɴ: /setworth"));
    }

    @Test
    void setWorthWritesThePriceFileAndTakesEffect() {
        String set = run("op Steve", "Steve give ARROW 1", "Steve /setworth hand 2.5");
        assertTrue(set.contains("[Steve] sound: ENTITY_PLAYER_LEVELUP"), set);
        assertTrue(set.contains("[Steve] chat: The price of ARROW is now $2.5."), set);
        assertEquals(2.5, YamlConfiguration.loadConfiguration(dataFile("prices/misc.yml")).getDouble("prices.ARROW", 0));
        assertTrue(run("Steve /worth arrow").contains("Arrow ɪꜱ ᴡᴏʀᴛʜ $2.5"));

        run("/setworth stone 7 ores");
        assertEquals(7, YamlConfiguration.loadConfiguration(dataFile("prices/ores.yml")).getDouble("prices.STONE", 0));
        assertEquals("ores", plugin().getPriceManager().getCategory(Material.STONE));
    }

    @Test
    void setWorthRefusesBadInput() {
        assertTrue(run("Steve /setworth STONE 2").contains(NO_PERMISSION));
        run("op Steve");
        assertTrue(run("Steve /setworth STONE").contains("Usage: /setworth <item|hand> <price> [category]"));
        assertTrue(run("Steve /setworth STONE abc").contains("The price must be a number of 0 or more."));
        assertTrue(run("Steve /setworth STONE -1").contains("The price must be a number of 0 or more."));
        assertTrue(run("Steve /setworth BEDROCK 2").contains("That material does not exist."));
        assertTrue(run("Steve /setworth hand 2").contains("You are not holding an item."));
        assertEquals(1.0, plugin().getPriceManager().getPrice(Material.STONE));
    }
}
