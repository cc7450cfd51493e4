// Stand-in for Paper's container block states (CraftBukkit's): a chest and a shulker box, each with 27 slots.
package stubs.paper;

import org.bukkit.block.Chest;
import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Gives each state its own 27-slot inventory tied to no block, so a chest never joins into a
 * double chest as on Paper.
 */
public abstract class StandInBlock implements InventoryHolder {

    private final Inventory inventory;

    StandInBlock(String title) {
        this.inventory = new StandInInventory(this, 27, title);
    }

    @Override
    public Inventory getInventory() { return inventory; }

    public static final class ChestState extends StandInBlock implements Chest {

        public ChestState() { super("Chest"); }
    }

    public static final class ShulkerBoxState extends StandInBlock implements ShulkerBox {

        public ShulkerBoxState() { super("Shulker Box"); }

        ShulkerBoxState copy() {
            ShulkerBoxState copy = new ShulkerBoxState();
            for (int i = 0; i < 27; i++) {
                ItemStack item = getInventory().getItem(i);
                copy.getInventory().setItem(i, item == null ? null : item.clone());
            }
            return copy;
        }
    }
}
