// Stand-in for Paper 1.21.1's org.bukkit.event.inventory.InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

/**
 * Keeps just the raw slot and the click, without Bukkit's InventoryAction.
 */
public class InventoryClickEvent extends InventoryInteractEvent {

    private final int rawSlot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public int getRawSlot() { return rawSlot; }

    public ClickType getClick() { return click; }
}
