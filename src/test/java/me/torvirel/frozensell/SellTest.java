package me.torvirel.frozensell;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SellTest extends ServerTest {

    @BeforeEach
    void startWithVault() throws Exception {
        start("Vault");
    }

    @Test
    void sellsWhatHasAPriceWhenTheGuiCloses() {
        run("Steve give DIAMOND 10", "Steve give ENCHANTED_BOOK 1 sharpness:5", "Steve give POTION 2 healing",
                "Steve give SHULKER_BOX 1 DIAMOND:2,ARROW:3", "Steve give ARROW 5", "Steve /sell");
        for (int slot = 0; slot < 5; slot++) run("Steve put " + slot + " " + slot);
        // 10 × 50 + 500 + 2 × 25 + 2 × 50 from the shulker box
        String sold = run("Steve close");
        assertTrue(sold.contains("[Steve] sound: ENTITY_EXPERIENCE_ORB_PICKUP"), sold);
        assertTrue(sold.contains("[Steve] chat: You sold 19 items for $1.15K."), sold);
        assertTrue(sold.contains("[Steve] title: ꜱᴏʟᴅ! | 19 items for $1.15K"), sold);
        assertTrue(run("balance Steve").contains("Balance of Steve: 1150.0 (Vault)"));

        String inventory = run("Steve inv");
        assertTrue(inventory.contains("SHULKER_BOX x1 contents: [ARROW x3]"), inventory);
        assertTrue(inventory.contains("ARROW x5"), inventory);
        assertFalse(inventory.contains("DIAMOND"), inventory);

        String history = run("Steve /sellhistory", "Steve view");
        assertTrue(history.contains("DIAMOND x1 lore: Amount: 12 | Price: 600"), history);
        assertTrue(history.contains("ENCHANTED_BOOK x1 lore: Amount: 1 | Price: 500"), history);
        assertTrue(history.contains("Total earned: 1.15K | Items sold: 15"), history);
    }

    @Test
    void nothingSellableComesBackWithTheActionBar() {
        run("Steve give ARROW 5", "Steve /sell", "Steve put 0 3");
        String closed = run("Steve close");
        assertTrue(closed.contains("[Steve] sound: ENTITY_VILLAGER_NO"), closed);
        assertTrue(closed.contains("[Steve] action bar: ɴᴏ ꜱᴇʟʟᴀʙʟᴇ ɪᴛᴇᴍꜱ"), closed);
        assertTrue(run("Steve inv").contains("slot 0: ARROW x5"));
        assertTrue(run("balance Steve").contains("Balance of Steve: 0.0 (Vault)"));
    }

    @Test
    void categorySlotsRefuseClicksAndDrags() {
        run("Steve give DIAMOND 4", "Steve /sell");
        assertTrue(run("Steve click 36").contains("[Steve] click: cancelled"));
        assertTrue(run("Steve drag 0 5 44").contains("[Steve] drag: cancelled"));
        assertTrue(run("Steve put 0 36").contains("[Steve] put: cancelled"));
        assertFalse(run("Steve drag 0 5 6").contains("cancelled"));
        assertTrue(run("Steve view").contains("slot 6: DIAMOND x2"));
    }
}
