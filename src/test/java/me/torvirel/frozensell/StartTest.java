package me.torvirel.frozensell;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void enablesWithVaultCopiesDefaultsAndAnswersItsCommands() throws Exception {
        String log = start("Vault");
        assertTrue(log.contains("[FrozenSell] [Economy] Using: Vault (MemoryEconomy)"), log);
        for (String file : List.of("config.yml", "lang.yml", "gui/sellgui.yml", "gui/worth.yml", "prices/blocks.yml",
                "prices/ores.yml", "prices/tools.yml", "prices/crops.yml", "prices/books.yml", "prices/fish.yml",
                "prices/mobs.yml", "prices/natural.yml", "prices/potions.yml")) {
            assertTrue(dataFile(file).isFile(), file);
        }
        assertTrue(run("Steve /sell", "Steve view").contains("view: ꜱᴇʟʟɢᴜɪ (45 slots)"));
        assertTrue(run("Steve /worth", "Steve view").contains("view: ᴡᴏʀᴛʜ (54 slots)"));
        assertTrue(run("Steve /sellhistory", "Steve view").contains("view: ꜱᴇʟʟ ʜɪꜱᴛᴏʀʏ (54 slots)"));
        assertTrue(run("Steve /worthtoggle").contains("[Steve] chat: The worth line is now hidden."));
        assertTrue(run("Steve /setworth STONE 2").contains("[Steve] chat: You don't have permission to do that."));
    }

    @Test
    void usesFrozenVaultWhenItIsAlone() throws Exception {
        assertTrue(start("FrozenVault").contains("[Economy] Using: FrozenVault"));
        run("Steve give DIAMOND 2", "Steve /sell", "Steve put 0 0", "Steve close");
        assertTrue(run("balance Steve").contains("Balance of Steve: 100.0 (FrozenVault)"));
    }

    @Test
    void disablesItselfWithNoEconomy() throws Exception {
        String log = start();
        assertTrue(log.contains("[SEVERE] [FrozenSell] No economy plugin found! Install Vault or FrozenVault."), log);
        assertFalse(plugin().isEnabled());
        assertTrue(run("Steve /sell").contains("Unknown command"));
    }
}
