/*
 * Immutable record of one sale: the material, the item count and the total paid. The time is taken
 * in epoch milliseconds when the entry is constructed, not passed in.
 */
package me.torvirel.frozensell;

import org.bukkit.Material;

public class SellHistoryEntry {

    private final Material material;
    private final int amount;
    private final double totalPrice;
    private final long timestamp;

    public SellHistoryEntry(Material material, int amount, double totalPrice) {
        this.material = material;
        this.amount = amount;
        this.totalPrice = totalPrice;
        this.timestamp = System.currentTimeMillis();
    }

    public Material getMaterial() { return material; }
    public int getAmount() { return amount; }
    public double getTotalPrice() { return totalPrice; }
    public long getTimestamp() { return timestamp; }
}
