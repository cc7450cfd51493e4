// Stand-in for Paper's inventories (CraftBukkit's): slots of item stacks with a holder and a title.
// addItem fills stacks of the same item up to 64, then empty slots, and returns what is left.
package stubs.paper;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements Inventory {

    private static final int MAX_STACK = 64;

    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public StandInInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() { return title; }

    @Override
    public int getSize() { return items.length; }

    @Override
    public ItemStack getItem(int index) { return items[index]; }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType().isAir() ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int amount = stacks[i].getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < items.length && amount > 0; slot++) {
                    ItemStack there = items[slot];
                    if (pass == 0 ? !stacks[i].isSimilar(there) : there != null) continue;
                    if (there == null) items[slot] = there = withAmount(stacks[i], 0);
                    // Every material stacks to 64 here, tools, potions and shulker boxes too,
                    // while Paper uses each item's own maximum, such as 16 for ender pearls or 1
                    // for a sword.
                    int moved = Math.min(amount, MAX_STACK - there.getAmount());
                    there.setAmount(there.getAmount() + moved);
                    amount -= moved;
                }
            }
            if (amount > 0) left.put(i, withAmount(stacks[i], amount));
        }
        return left;
    }

    private static ItemStack withAmount(ItemStack stack, int amount) {
        ItemStack copy = stack.clone();
        copy.setAmount(amount);
        return copy;
    }

    @Override
    public ItemStack[] getContents() { return items.clone(); }

    @Override
    public void setContents(ItemStack[] contents) {
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    @Override
    public void clear() { setContents(new ItemStack[0]); }

    @Override
    public InventoryHolder getHolder() { return holder; }

    /** A player's 36 slots; slot 0 is the hand. */
    static final class OfPlayer extends StandInInventory implements PlayerInventory {

        /**
         * Paper's player inventory also counts the four armour slots and the off-hand, 41 in all,
         * where this one has 36.
         */
        OfPlayer(InventoryHolder holder) { super(holder, 36, "Inventory"); }

        @Override
        public ItemStack getItemInMainHand() {
            return getItem(0) == null ? new ItemStack(Material.AIR) : getItem(0);
        }
    }
}
