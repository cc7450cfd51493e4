/*
 * Shows a worth line on item copies in outgoing window-items and set-slot packets, so clients see
 * prices while the server's stacks stay unchanged. The static register method builds the listener
 * and adds it to ProtocolLib. onPacketSending then filters by config, game mode, the shared
 * disabled-player set and the open top inventory, and passes each item through
 * addLoreToPacketItem. reload must run after a config change to refresh the cached format and
 * prefix.
 */
package me.torvirel.frozensell.manager;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import me.torvirel.frozensell.ColorUtil;
import me.torvirel.frozensell.CurrencyFormatter;
import me.torvirel.frozensell.FrozenSell;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.GameMode;
import org.bukkit.block.Barrel;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.block.EnderChest;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Adds worth lore to outgoing item packets only; the real ItemStacks
 * held by the server are never modified.
 */
public class WorthPacketListener extends PacketAdapter {

    private final FrozenSell      plugin;
    private final PriceManager    priceManager;
    private final CurrencyFormatter formatter;
    /**
     * The set reference is stored as given, so changes other code makes to it are seen on the next
     * packet without a reload.
     */
    private final Set<UUID>       loreDisabledPlayers;

    private String loreFormat;
    private String strippedPrefix;

    public WorthPacketListener(FrozenSell plugin,
                               PriceManager priceManager,
                               CurrencyFormatter formatter,
                               Set<UUID> loreDisabledPlayers) {
        super(plugin, ListenerPriority.NORMAL,
                PacketType.Play.Server.WINDOW_ITEMS,
                PacketType.Play.Server.SET_SLOT);
        this.plugin               = plugin;
        this.priceManager         = priceManager;
        this.formatter            = formatter;
        this.loreDisabledPlayers  = loreDisabledPlayers;
        reload();
    }

    public void reload() {
        loreFormat = plugin.getConfig().getString(
                "worth-lore.lore-format", "&7Worth: &a$%price% each");
        // The split keeps only the text before the first %price%, e.g. "&7Worth: &a$" for the
        // default format; its colour-stripped form is what marks a lore line as a worth line. A
        // format without %price% makes the whole format the prefix.
        strippedPrefix = ChatColor.stripColor(
                ColorUtil.color(loreFormat.split("%price%", 2)[0]));
    }

    // ----------------------------------------------------------------
    //  Core packet handler
    // ----------------------------------------------------------------

    @Override
    public void onPacketSending(PacketEvent event) {
        Player player = event.getPlayer();
        if (player == null) return;

        // The enabled flag is read from config on every packet, while the format stays cached
        // until reload.
        if (!plugin.getConfig().getBoolean("worth-lore.enabled", true)) return;
        if (player.getGameMode() == GameMode.CREATIVE) return;
        if (loreDisabledPlayers.contains(player.getUniqueId())) return;

        Inventory top = player.getOpenInventory().getTopInventory();
        // This checks the open view's top inventory rather than the window the packet targets.
        // While an unlisted container or plugin GUI is open, no packet gets lore, including ones
        // for the player's own slots.
        if (!isValidContainer(top)) return;

        PacketContainer packet = event.getPacket();

        if (event.getPacketType() == PacketType.Play.Server.WINDOW_ITEMS) {
            StructureModifier<List<ItemStack>> modifier =
                    packet.getItemListModifier();
            // Packets without an item-list field pass through unchanged.
            if (modifier.size() > 0) {
                List<ItemStack> items = modifier.read(0);
                if (items != null) {
                    // Each item is replaced by its possibly annotated copy in the same order, so
                    // list positions still match slot indices.
                    List<ItemStack> processed = new ArrayList<>();
                    for (ItemStack item : items) {
                        processed.add(addLoreToPacketItem(item));
                    }
                    modifier.write(0, processed);
                }
            }
        } else if (event.getPacketType() == PacketType.Play.Server.SET_SLOT) {
            StructureModifier<ItemStack> modifier =
                    packet.getItemModifier();
            if (modifier.size() > 0) {
                // A null item read here comes back unchanged from addLoreToPacketItem.
                modifier.write(0, addLoreToPacketItem(modifier.read(0)));
            }
        }
    }

    // ----------------------------------------------------------------
    //  Packet item processor — packet-only, NEVER touches real items
    // ----------------------------------------------------------------

    private ItemStack addLoreToPacketItem(ItemStack item) {
        if (item == null || item.getType().isAir()) return item;

        Double price = priceManager.getPriceForItem(item);
        // Unpriced items are sent as they are.
        if (price == null) return item;

        String newLore = ColorUtil.color(
                loreFormat.replace("%price%", formatter.format(price)));

        // Work on a clone so the stack the server still holds is not altered.
        ItemStack clone = item.clone();
        ItemMeta meta   = clone.getItemMeta();
        // Without meta the original is returned, not the clone.
        if (meta == null) return item;

        // Build lore list: strip any existing worth line first,
        // then append the fresh one.
        List<String> lore = new ArrayList<>();
        List<String> existing = meta.getLore();
        if (existing != null) {
            for (String line : existing) {
                String stripped = ChatColor.stripColor(line);
                // Lines whose stripped text starts with the prefix are dropped before the fresh
                // line is appended. With prefix "Worth: $", an old "Worth: $5 each" is replaced
                // rather than stacked, and any other line starting that way is dropped too.
                if (stripped == null || !stripped.startsWith(strippedPrefix))
                    lore.add(line);
            }
        }
        lore.add(newLore);
        meta.setLore(lore);
        clone.setItemMeta(meta);
        return clone;
    }

    // ----------------------------------------------------------------
    //  Container guard — must be identical logic to WorthManager
    // ----------------------------------------------------------------

    private boolean isValidContainer(Inventory inventory) {
        if (inventory == null) return false;
        InventoryHolder holder = inventory.getHolder();
        // A null holder fails every instanceof test, so such inventories get no lore.
        return holder instanceof Player  // player's own inventory view
                || holder instanceof Chest
                || holder instanceof DoubleChest
                || holder instanceof EnderChest
                || holder instanceof ShulkerBox
                || holder instanceof Barrel;
    }

    // ----------------------------------------------------------------
    //  Registration helper
    // ----------------------------------------------------------------

    public static WorthPacketListener register(
            FrozenSell plugin,
            PriceManager priceManager,
            CurrencyFormatter formatter,
            Set<UUID> disabledPlayers,
            ProtocolManager protocolManager) {
        WorthPacketListener listener = new WorthPacketListener(
                plugin, priceManager, formatter, disabledPlayers);
        // The listener only receives packets once added here; constructing it is not enough.
        protocolManager.addPacketListener(listener);
        plugin.getLogger().info(
                "[WorthLore] ProtocolLib detected — using packet mode "
                + "(no stacking issues).");
        return listener;
    }
}
