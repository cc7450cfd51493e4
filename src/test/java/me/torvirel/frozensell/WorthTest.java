package me.torvirel.frozensell;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorthTest extends ServerTest {

    private static final String WORTH_LINE = "DIAMOND x3 lore: Worth: $50 each";

    @BeforeEach
    void startWithVault() throws Exception {
        start("Vault");
    }

    @Test
    void worthGuiPagesSortsFiltersAndCancelsClicks() {
        String first = run("Steve /worth", "Steve view");
        assertTrue(first.contains("slot 0: NETHERITE_INGOT x1 'Netherite Ingot' lore: Price: 500"), first);
        assertTrue(first.contains("slot 53: ARROW"), first);
        assertFalse(first.contains("slot 45:"), first);

        assertTrue(run("Steve click 53").contains("[Steve] click: cancelled"));
        String second = run("Steve view");
        assertTrue(second.contains("slot 45: ARROW"), second);
        assertFalse(second.contains("slot 53:") || second.contains("slot 9:"), second);

        assertTrue(run("Steve click 48", "Steve view").matches("(?s).*slot 0: [^\n]*Price: 0\\.25\n.*"));
        assertTrue(run("Steve click 48", "Steve view").contains("slot 0: BEETROOT"));
        assertTrue(run("Steve click 48", "Steve view").contains("slot 0: WHEAT"));
        assertTrue(run("Steve click 48", "Steve view").contains("slot 0: NETHERITE_INGOT"));

        String blocks = run("Steve click 50", "Steve view");
        assertTrue(blocks.contains("slot 0: OBSIDIAN") && blocks.contains("slot 9: DIRT"), blocks);
        assertFalse(blocks.contains("slot 10:") || blocks.contains("slot 53:"), blocks);
        String books = run("Steve click 50", "Steve view");
        assertTrue(books.contains("slot 0: BOOK") && !books.contains("slot 1:"), books);

        assertTrue(run("Steve click 60").contains("[Steve] click: cancelled"));
        assertTrue(run("Steve give STONE 2", "Steve drag 0 60").contains("[Steve] drag: cancelled"));
    }

    @Test
    void worthGuiWithFewerRowsKeepsItsButtonsInTheBottomRow() throws Exception {
        Path gui = dataFile("gui/worth.yml").toPath();
        Files.writeString(gui, Files.readString(gui).replace("rows: 6", "rows: 3"));
        String view = run("/sell reload", "Steve /worth", "Steve view");
        assertTrue(view.contains("(27 slots)") && view.contains("slot 17: ") && view.contains("slot 26: ARROW"), view);
        assertTrue(view.contains("slot 21: CAULDRON") && view.contains("slot 22: ANVIL") && view.contains("slot 23: HOPPER"), view);
        String second = run("Steve click 26", "Steve view");
        assertTrue(second.contains("slot 18: ARROW") && second.contains("slot 17: "), second);
    }

    @Test
    void worthCommandShowsPricesInTheActionBar() {
        assertTrue(run("Steve /worth hand").contains("[Steve] action bar: ʜᴏʟᴅ ᴀɴ ɪᴛᴇᴍ ɪɴ ʏᴏᴜʀ ʜᴀɴᴅ"));
        assertTrue(run("Steve give ANVIL 1", "Steve /worth hand").contains("[Steve] action bar: Anvil ᴄᴀɴ'ᴛ ʙᴇ ꜱᴏʟᴅ"));
        assertTrue(run("Alex give ENCHANTED_BOOK 1 sharpness:5", "Alex /worth hand")
                .contains("[Alex] action bar: Enchanted Book ɪꜱ ᴡᴏʀᴛʜ $500"));
        assertTrue(run("Steve /worth cobblestone").contains("[Steve] action bar: Cobblestone ɪꜱ ᴡᴏʀᴛʜ $0.5"));
        assertTrue(run("Steve /worth arrow").contains("[Steve] action bar: Arrow ᴄᴀɴ'ᴛ ʙᴇ ꜱᴏʟᴅ"));
        assertTrue(run("Steve /worth bedrock").contains("[Steve] chat: That material does not exist."));
        assertTrue(run("/worth stone").contains("[console] chat: Only players can use this command."));
    }

    @Test
    void worthLineShowsOnPricedItemsInAnOpenChest() throws Exception {
        run("Steve give DIAMOND 3", "Steve give ARROW 1", "Steve open chest", "Steve put 0 0", "Steve put 1 1");
        assertFalse(run("Steve view").contains("Worth:"));
        String polled = run("tick 2", "Steve view");
        assertTrue(polled.contains("slot 0: " + WORTH_LINE), polled);
        assertTrue(polled.contains("slot 1: ARROW x1\n"), polled);
        assertFalse(run("Steve close", "Steve open chest", "Steve view").contains("Worth:"));

        String off = run("Steve /worthtoggle");
        assertTrue(off.contains("[Steve] action bar: ᴡᴏʀᴛʜ ʟɪɴᴇ ᴏꜰꜰ"), off);
        assertTrue(off.contains("[Steve] chat: The worth line is now hidden."), off);
        assertFalse(run("tick 2", "Steve view").contains("Worth:"));
        String on = run("Steve /worthtoggle");
        assertTrue(on.contains("[Steve] action bar: ᴡᴏʀᴛʜ ʟɪɴᴇ ᴏɴ"), on);
        assertTrue(on.contains("[Steve] chat: The worth line is now shown."), on);
        assertTrue(run("tick 2", "Steve view").contains(WORTH_LINE));

        Path config = dataFile("config.yml").toPath();
        Files.writeString(config, Files.readString(config).replace("&7Worth: ", "&7Value: "));
        String reformatted = run("/sell reload", "tick 2", "Steve view");
        assertTrue(reformatted.contains("slot 0: DIAMOND x3 lore: Value: $50 each\n"), reformatted);

        run("Steve gamemode creative", "tick 2");
        assertFalse(run("Steve view").contains("Worth:"));
    }
}
