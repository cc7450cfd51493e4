// Stand-in for Paper 1.21.1's org.bukkit.event.inventory.ClickType.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT,
    SHIFT_LEFT,
    SHIFT_RIGHT
}
