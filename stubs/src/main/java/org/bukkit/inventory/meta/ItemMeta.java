// Stand-in for Paper 1.21.1's org.bukkit.inventory.meta.ItemMeta: display name and lore.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta extends Cloneable {

    void setDisplayName(String name);

    List<String> getLore();

    void setLore(List<String> lore);

    ItemMeta clone();
}
