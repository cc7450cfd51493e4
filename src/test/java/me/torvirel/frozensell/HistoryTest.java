package me.torvirel.frozensell;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HistoryTest extends ServerTest {

    @BeforeEach
    void startWithVault() throws Exception {
        start("Vault");
    }

    private void sell(String material, int amount) {
        run("Steve give " + material + " " + amount, "Steve /sell", "Steve put 0 0", "Steve close");
    }

    @Test
    void listsSalesNewestFirstWithTotalsAndPages() {
        sell("COAL", 4);
        sell("DIAMOND", 2);
        String history = run("Steve /sellhistory", "Steve view");
        assertTrue(history.contains("slot 0: DIAMOND x1 lore: Amount: 2 | Price: 100 | Sold: "), history);
        assertTrue(history.contains("slot 1: COAL x1 lore: Amount: 4 | Price: 8 | Sold: "), history);
        assertTrue(history.contains("slot 49: BOOK x1 'ꜱᴜᴍᴍᴀʀʏ' lore: Total earned: 108 | Items sold: 6"), history);
        assertFalse(history.contains("slot 45:") || history.contains("slot 53:"), history);

        for (int sale = 0; sale < 44; sale++) sell("STONE", 1);
        String first = run("Steve /sellhistory", "Steve view");
        assertTrue(first.contains("slot 53: ARROW") && !first.contains("slot 45:"), first);
        assertTrue(first.contains("Total earned: 152 | Items sold: 50"), first);

        assertTrue(run("Steve click 53").contains("[Steve] click: cancelled"));
        String second = run("Steve view");
        assertTrue(second.contains("slot 0: COAL x1 lore: Amount: 4"), second);
        assertTrue(second.contains("slot 45: ARROW") && !second.contains("slot 53:"), second);
        assertTrue(run("Steve click 45", "Steve view").contains("slot 0: STONE"));
    }
}
