/*
 * Routes inventory events for the sell, worth and sell-history menus by checking the holder of the
 * view's top inventory. In the sell menu, clicks and drags are blocked only on category slots, so
 * players can place items freely. When that menu closes, copies of the items in its sell slots,
 * with worth lore stripped, are passed to SellManager.sellAll, and whatever it leaves unsold is
 * given back to the player. The worth and history menus are read-only: every click and drag is
 * cancelled, and clicks inside the menu are forwarded to its handleClick. Chat, title and
 * action-bar feedback use plugin language strings with %price% and %amount% filled in.
 */
package me.torvirel.frozensell.listeners;

import me.torvirel.frozensell.ColorUtil;
import me.torvirel.frozensell.FrozenSell;
import me.torvirel.frozensell.gui.SellGUI;
import me.torvirel.frozensell.gui.SellHistoryGUI;
import me.torvirel.frozensell.gui.WorthGUI;
import me.torvirel.frozensell.manager.SellManager;
import me.torvirel.frozensell.manager.WorthManager;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class SellListener implements Listener {

    private final FrozenSell plugin;
    private final SellManager sellManager;
    private final WorthManager worthManager;

    public SellListener(FrozenSell plugin) {
        this.plugin = plugin;
        this.sellManager = plugin.getSellManager();
        this.worthManager = plugin.getWorthManager();
    }

    /**
     * HIGH priority runs after LOWEST, LOW and NORMAL listeners, so the explicit
     * setCancelled(false) calls below override cancellations made by those earlier handlers.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        Inventory topInv = event.getView().getTopInventory();
        InventoryHolder holder = topInv.getHolder();

        // ── Sell GUI ──────────────────────────────────────────────────────────
        if (holder instanceof SellGUI gui) {
            // Raw slots number the top inventory first, from 0 to topSize - 1, and then the player
            // inventory; the range check below uses this to tell the menu apart from the player's
            // own slots.
            int slot = event.getRawSlot();

            int topSize = topInv.getSize();
            if (slot >= 0 && slot < topSize) {
                // Clicking in GUI area
                if (gui.isCategorySlot(slot)) {
                    event.setCancelled(true);
                } else {
                    // Sell slot — allow interaction (items can be placed here)
                    event.setCancelled(false);
                }
            } else {
                // Clicking in player inventory
                // Allow shift-click from player inventory into GUI
                if (event.getClick() == ClickType.SHIFT_LEFT || event.getClick() == ClickType.SHIFT_RIGHT) {
                    event.setCancelled(false);
                } else {
                    event.setCancelled(false);
                }
            }
            return;
        }

        // ── Worth GUI ─────────────────────────────────────────────────────────
        if (holder instanceof WorthGUI worthGUI) {
            // Cancelling first keeps every item in place in both inventories, whatever handleClick
            // does; only clicks inside the menu itself reach handleClick.
            event.setCancelled(true);
            int slot = event.getRawSlot();
            if (slot >= 0 && slot < topInv.getSize()) {
                worthGUI.handleClick(slot);
            }
            return;
        }

        // ── History GUI ───────────────────────────────────────────────────────
        if (holder instanceof SellHistoryGUI historyGUI) {
            event.setCancelled(true);
            int slot = event.getRawSlot();
            // This is the same read-only pattern as the worth menu: the click is cancelled before
            // a menu slot is passed to the history menu.
            if (slot >= 0 && slot < topInv.getSize()) {
                historyGUI.handleClick(slot);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;

        Inventory topInv = event.getView().getTopInventory();
        InventoryHolder holder = topInv.getHolder();

        if (holder instanceof SellGUI gui) {
            // Prevent dragging into category row
            for (int slot : event.getRawSlots()) {
                // Raw slots at or beyond the top size land in the player inventory and are
                // ignored. A single category slot anywhere in the drag cancels the whole drag, not
                // just that slot.
                if (slot < topInv.getSize() && gui.isCategorySlot(slot)) {
                    event.setCancelled(true);
                    return;
                }
            }
        } else if (topInv.getHolder() instanceof WorthGUI || topInv.getHolder() instanceof SellHistoryGUI) {
            // Any drag touching these read-only menus is cancelled, even one that only spans the
            // player's own inventory.
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;

        Inventory inv = event.getInventory();
        InventoryHolder holder = inv.getHolder();

        // Only the sell menu triggers a sale on close; every other inventory returns here.
        if (!(holder instanceof SellGUI gui)) return;

        // Collect sell-area items, sell them
        ItemStack[] contents = inv.getContents();
        // The array has the same length as the inventory so each index matches its GUI slot;
        // non-sell slots and empty slots stay null.
        ItemStack[] sellSlots = new ItemStack[contents.length];

        boolean hasItems = false;
        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];
            if (item != null && !item.getType().isAir() && gui.isSellSlot(i)) {
                // Strip worth lore before selling
                ItemStack clean = worthManager.stripWorthLore(item.clone());
                sellSlots[i] = clean;
                hasItems = true;
            }
        }

        // An empty sell area means no sale, no message and no sound.
        if (!hasItems) return;

        // Count items for messages
        int totalAmount = 0;
        // The count is taken before selling, from the stacks handed in. It therefore includes
        // stacks that are later returned unsold, and a shulker box counts as its own stack size
        // rather than its contents.
        for (ItemStack is : sellSlots) {
            if (is != null && !is.getType().isAir()) totalAmount += is.getAmount();
        }

        // Perform the sell
        double totalEarned = sellManager.sellAll(player, sellSlots);

        // Return items not sold to player inventory
        for (ItemStack is : sellSlots) {
            // After sellAll, sold slots are null and the rest are returned, including shulker
            // boxes whose contents were sold. addItem hands back whatever did not fit, and each
            // leftover stack is dropped at the player's location.
            if (is != null && !is.getType().isAir()) {
                player.getInventory().addItem(is).forEach((index, left) ->
                        player.getWorld().dropItemNaturally(player.getLocation(), left));
            }
        }

        // Clear sell slots
        for (int i = 0; i < contents.length; i++) {
            // Every sell slot is emptied because its contents have already been either sold or
            // given back as the clones above.
            if (gui.isSellSlot(i)) {
                inv.setItem(i, null);
            }
        }

        // Messages
        if (totalEarned <= 0) {
            // Play the no-items sound when nothing sellable was given
            player.playSound(player.getLocation(), sellManager.getNoItemsSound(), 1f, 1f);
            // The success sound is played inside sellManager.sellAll, so only this failure branch
            // plays a sound here.
            String msg = plugin.getLang("action-bars.no-sellable-items");
            sendActionBar(player, msg);
        } else {
            String sellMsg = plugin.getLang("messages.sell-success")
                    .replace("%price%", plugin.getFormatter().format(totalEarned))
                    .replace("%amount%", String.valueOf(totalAmount));
            sendMessage(player, sellMsg);

            // Title
            String titleStr = plugin.getLang("title-sell-success")
                    .replace("%price%", plugin.getFormatter().format(totalEarned));
            String subtitleStr = plugin.getLang("subtitle-sell-success")
                    .replace("%price%", plugin.getFormatter().format(totalEarned))
                    .replace("%amount%", String.valueOf(totalAmount));
            // Title timings are in ticks: 10 to fade in, 40 to stay and 10 to fade out, which is
            // about half a second, two seconds and half a second.
            player.sendTitle(
                    ColorUtil.color(titleStr),
                    ColorUtil.color(subtitleStr),
                    10, 40, 10
            );
        }
    }

    /**
     * Action-bar text goes through the Bungee chat API via player.spigot(), after the same colour
     * translation used for chat.
     */
    private void sendActionBar(Player player, String msg) {
        player.spigot().sendMessage(
                ChatMessageType.ACTION_BAR,
                new TextComponent(ColorUtil.color(msg))
        );
    }

    private void sendMessage(Player player, String msg) {
        player.sendMessage(ColorUtil.color(msg));
    }
}
