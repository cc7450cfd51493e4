// Stand-in for Paper's item metas (CraftBukkit's, behind ItemStack.getItemMeta): display name and lore, and the
// stored enchantments of a book, the base type of a potion, the block state of a shulker box.
package stubs.paper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionType;

public class StandInMeta implements ItemMeta {

    private String displayName;
    private List<String> lore;

    /** A new, empty meta of the kind the material takes; null for air. */
    public static ItemMeta forType(Material type) {
        if (type.isAir()) return null;
        if (type == Material.ENCHANTED_BOOK) return new Book();
        if (type.name().endsWith("POTION")) return new Potion();
        if (type.name().endsWith("SHULKER_BOX")) return new Shulker();
        return new StandInMeta();
    }

    @Override
    public void setDisplayName(String name) { displayName = name; }

    @Override
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }

    @Override
    public void setLore(List<String> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }

    @Override
    public StandInMeta clone() {
        try {
            StandInMeta clone = (StandInMeta) super.clone();
            clone.lore = getLore();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** What the console shows of the item: its name, lore and contents. Two metas are equal when it is. */
    @Override
    public String toString() {
        return (displayName == null ? "" : " '" + displayName + "'") + (lore == null ? "" : " lore: " + String.join(" | ", lore));
    }

    @Override
    public boolean equals(Object o) { return o != null && o.getClass() == getClass() && o.toString().equals(toString()); }

    @Override
    public int hashCode() { return toString().hashCode(); }

    static final class Book extends StandInMeta implements EnchantmentStorageMeta {

        private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

        @Override
        public boolean hasStoredEnchants() { return !enchants.isEmpty(); }

        @Override
        public Map<Enchantment, Integer> getStoredEnchants() { return new LinkedHashMap<>(enchants); }

        @Override
        public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
            // ignoreLevelRestriction is ignored, so any level is stored, while Paper refuses a
            // level outside the enchantment's range when the flag is false.
            return !Integer.valueOf(level).equals(enchants.put(ench, level));
        }

        @Override
        public Book clone() {
            Book clone = (Book) super.clone();
            clone.enchants = getStoredEnchants();
            return clone;
        }

        @Override
        public String toString() { return super.toString() + (enchants.isEmpty() ? "" : " enchants: " + enchants); }
    }

    static final class Potion extends StandInMeta implements PotionMeta {

        private PotionType base;

        @Override
        public PotionType getBasePotionType() { return base; }

        @Override
        public void setBasePotionType(PotionType type) { base = type; }

        @Override
        public String toString() { return super.toString() + (base == null ? "" : " potion: " + base); }
    }

    static final class Shulker extends StandInMeta implements BlockStateMeta {

        private StandInBlock.ShulkerBoxState state = new StandInBlock.ShulkerBoxState();

        @Override
        public BlockState getBlockState() { return state.copy(); }

        @Override
        public void setBlockState(BlockState blockState) { state = ((StandInBlock.ShulkerBoxState) blockState).copy(); }

        @Override
        public Shulker clone() {
            Shulker clone = (Shulker) super.clone();
            clone.state = state.copy();
            return clone;
        }

        @Override
        public String toString() {
            List<Object> items = new ArrayList<>(Arrays.asList(state.getInventory().getContents()));
            items.removeIf(item -> item == null);
            return super.toString() + (items.isEmpty() ? "" : " contents: " + items);
        }
    }
}
