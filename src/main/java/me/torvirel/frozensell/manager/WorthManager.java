package me.torvirel.frozensell.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.torvirel.frozensell.ColorUtil;
import me.torvirel.frozensell.CurrencyFormatter;
import me.torvirel.frozensell.FrozenSell;
import me.torvirel.frozensell.SchedulerUtil;
import me.torvirel.frozensell.gui.SellGUI;
import me.torvirel.frozensell.gui.SellHistoryGUI;
import me.torvirel.frozensell.gui.WorthGUI;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.GameMode;
import org.bukkit.block.Barrel;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.block.EnderChest;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Keeps worth lore lines in step with item prices. In polling mode it writes them into real items
 * and strips them on close, quit, pickup, commands and game mode changes. In packet mode it only
 * keeps per-player state.
 */
public class WorthManager implements Listener {

    // ----------------------------------------------------------------
    //  Fields
    // ----------------------------------------------------------------

    private final FrozenSell plugin;
    private final PriceManager priceManager;
    private final CurrencyFormatter formatter;

    // Config values
    private boolean loreEnabled;
    private String  loreFormat;
    private String  strippedPrefix;

    // Packet-mode flag — set once at construction
    private boolean packetMode;

    /** Players who disabled lore via /worthtoggle */
    public final Set<UUID> loreDisabledPlayers =
            ConcurrentHashMap.newKeySet();

    /**
     * uuid → (slotIndex → lastLoreInjected) — used only in polling mode.
     * Entries are dropped when the worth line is removed from a slot.
     */
    private final Map<UUID, Map<Integer, String>> slotCache =
            new ConcurrentHashMap<>();

    /**
     * Maps a player to the id of the pending delayed refresh task; a key being present pauses
     * polling for that player.
     */
    private final Map<UUID, Integer> interactionCooldown = new ConcurrentHashMap<>();

    // ----------------------------------------------------------------
    //  Constructor
    // ----------------------------------------------------------------

    public WorthManager(FrozenSell plugin,
                        PriceManager priceManager,
                        CurrencyFormatter formatter,
                        boolean packetMode) {
        this.plugin       = plugin;
        this.priceManager = priceManager;
        this.formatter    = formatter;
        this.packetMode   = packetMode;

        // Runs before the polling task starts so format and prefix are set; on this first call
        // strippedPrefix is still null, so no strip pass happens.
        reload();

        if (!packetMode) {
            // Polling mode: start the repeating task
            startPollingTask();
            plugin.getLogger().info(
                    "[WorthLore] ProtocolLib not found — using legacy mode.");
        }
        // Packet mode: no repeating task needed; registration is handled
        // externally by WorthPacketListener which is added via ProtocolManager.

        // Always register the Bukkit event listener (for housekeeping events)
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    // ----------------------------------------------------------------
    //  Config reload
    // ----------------------------------------------------------------

    /** Re-reads lore config. Called on startup and on reload. */
    public void reload() {
        // Lines of the old format are known only by its prefix: strip them before it changes
        if (strippedPrefix != null && !packetMode) {
            for (Player player : plugin.getServer().getOnlinePlayers()) {
                Inventory top = player.getOpenInventory().getTopInventory();
                if (isValidContainer(top)) clearFromInventory(player, top);
                clearWorthLore(player);
            }
        }
        loreEnabled  = plugin.getConfig().getBoolean("worth-lore.enabled", true);
        loreFormat   = plugin.getConfig().getString("worth-lore.lore-format",
                       "&7Worth: &a$%price% each");
        // The prefix is the format's text before the first %price%, with colours removed:
        // "&7Worth: &a$%price% each" gives "Worth: $". Any lore line whose uncoloured text starts
        // with it counts as a worth line.
        strippedPrefix = ChatColor.stripColor(
                ColorUtil.color(loreFormat.split("%price%", 2)[0]));
        // Clear cache so stale lines from old prices are replaced immediately
        slotCache.clear();
    }

    // ----------------------------------------------------------------
    //  Inventory validation
    // ----------------------------------------------------------------

    /**
     * Returns true when the given inventory's holder is a player or one of
     * the supported container types (chest, double chest, ender chest,
     * shulker box, barrel).
     */
    private boolean isValidContainer(Inventory inventory) {
        if (inventory == null) return false;
        InventoryHolder holder = inventory.getHolder();

        // Player's own inventory view counts as well
        if (holder instanceof Player) return true;

        return holder instanceof Chest
                || holder instanceof DoubleChest
                || holder instanceof EnderChest
                || holder instanceof ShulkerBox
                || holder instanceof Barrel;
    }

    /** Plugin GUIs that should never get lore injected. */
    private boolean isExcludedGui(Inventory inventory) {
        if (inventory == null) return false;
        InventoryHolder holder = inventory.getHolder();
        return holder instanceof SellGUI
                || holder instanceof WorthGUI
                || holder instanceof SellHistoryGUI;
    }

    // ----------------------------------------------------------------
    //  Polling task (legacy mode only)
    // ----------------------------------------------------------------

    private void startPollingTask() {
        // Runs every 2 ticks, starting 2 ticks after construction.
        SchedulerUtil.runTaskTimer(plugin, () -> {
            for (Player player : plugin.getServer().getOnlinePlayers()) {

                // ── Global interaction cooldown ───────────────────────────
                if (interactionCooldown.containsKey(player.getUniqueId())) continue;

                Inventory top = player.getOpenInventory().getTopInventory();

                // 1. Skip entire tick for excluded plugin GUIs
                if (isExcludedGui(top)) continue;

                // 2. Valid container — update it
                if (isValidContainer(top)) {
                    if (shouldShowLore(player)) {
                        updateInventory(player, top);
                    } else {
                        clearFromInventory(player, top);
                    }
                    continue;  // done with this player
                }

                // 3. Any other view: clean up lore that was injected earlier
                UUID uuid = player.getUniqueId();
                // Only runs when something was injected earlier, so an idle player's inventory is
                // not scanned every tick.
                if (slotCache.containsKey(uuid) && !slotCache.get(uuid).isEmpty()) {
                    clearWorthLore(player);  // Clean up previous state
                }
            }
        }, 2L, 2L);
    }

    /**
     * Sets an interaction cooldown for a player and schedules a single
     * delayed update pass that refreshes the open container once the
     * cooldown expires.
     */
    private void setInteractionCooldown(Player player, long delayTicks) {
        UUID uuid = player.getUniqueId();
        // Replacing a pending cooldown cancels its task, so repeated pickups push the refresh back
        // and only the last delay runs it.
        Integer existing = interactionCooldown.remove(uuid);
        if (existing != null) {
            plugin.getServer().getScheduler().cancelTask(existing);
        }
        
        int taskId = plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Removed before the update so polling resumes even when the refresh is skipped; the
            // open view is read when the task runs, not when it was scheduled.
            interactionCooldown.remove(uuid);
            Inventory top = player.getOpenInventory().getTopInventory();
            if (isValidContainer(top) && shouldShowLore(player)) {
                updateInventory(player, top);
            }
        }, delayTicks).getTaskId();
        
        interactionCooldown.put(uuid, taskId);
    }

    // ----------------------------------------------------------------
    //  Shared helpers
    // ----------------------------------------------------------------

    /**
     * Lore is enabled globally, the player is not in creative mode, and they
     * have not personally toggled it off.
     */
    private boolean shouldShowLore(Player player) {
        if (!loreEnabled) return false;
        if (player.getGameMode() == GameMode.CREATIVE) return false;
        return !loreDisabledPlayers.contains(player.getUniqueId());
    }

    // ----------------------------------------------------------------
    //  Polling-mode inventory update
    // ----------------------------------------------------------------

    private void updateInventory(Player player, Inventory inventory) {
        if (!shouldShowLore(player)) {
            clearFromInventory(player, inventory);
            return;
        }

        UUID uuid = player.getUniqueId();
        // One map per player serves every inventory passed in, keyed by slot index alone, so slot
        // 0 of a chest and slot 0 of the player's own inventory share an entry.
        Map<Integer, String> cache = slotCache.computeIfAbsent(uuid, k -> new HashMap<>());

        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);

            // Clearing the entry for an empty slot makes a later item placed there get its line
            // written.
            if (item == null || item.getType().isAir()) {
                cache.remove(slot);
                continue;
            }

            Double price = priceManager.getPriceForItem(item);

            if (price == null) {
                // Not sellable — strip any previously added lines
                if (cache.containsKey(slot) || hasWorthLine(item)) {
                    inventory.setItem(slot, removedWorthLines(item));
                    cache.remove(slot);
                }
                continue;
            }

            // Build expected new lore string
            String expectedLore = ColorUtil.color(loreFormat.replace(
                    "%price%", formatter.format(price)));

            // A matching cache entry skips setItem, so the item is not rewritten every 2 ticks.
            if (expectedLore.equals(cache.get(slot))) {
                // Already up to date — skip for performance
                continue;
            }

            // The clone replaces the real item, so in this mode the worth line is stored on the
            // server's ItemStack.
            inventory.setItem(slot, withExactlyOneLine(item, expectedLore));
            cache.put(slot, expectedLore);
        }
    }

    /**
     * Immediately injects worth lore into the player's open container and
     * their own inventory.
     */
    public void updatePlayerInventory(Player player) {
        if (packetMode) return; // packet system handles this automatically
        Inventory top = player.getOpenInventory().getTopInventory();
        if (isValidContainer(top)) {
            updateInventory(player, top);
        }
        // Always update player's own inventory as well
        updateInventory(player, player.getInventory());
    }

    /**
     * Removes our worth lore lines from every slot of the given inventory.
     */
    private void clearFromInventory(Player player, Inventory inventory) {
        UUID uuid = player.getUniqueId();
        Map<Integer, String> cache = slotCache.computeIfAbsent(uuid, k -> new HashMap<>());

        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null || item.getType().isAir()) {
                cache.remove(slot);
                continue;
            }

            if (cache.containsKey(slot) || hasWorthLine(item)) {
                inventory.setItem(slot, removedWorthLines(item));
                cache.remove(slot);
            }
        }
    }

    /** Clears worth lore from a player's own inventory. */
    public void clearWorthLore(Player player) {
        clearFromInventory(player, player.getInventory());
    }

    // ----------------------------------------------------------------
    //  Item lore helpers (shared between modes)
    // ----------------------------------------------------------------

    private boolean isWorthLine(String line) {
        if (line == null) return false;
        String stripped = ChatColor.stripColor(line);
        return stripped != null && stripped.startsWith(strippedPrefix);
    }

    public boolean hasWorthLine(ItemStack item) {
        if (!item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.getLore();
        if (lore == null) return false;
        for (String line : lore) {
            if (isWorthLine(line)) return true;
        }
        return false;
    }

    /**
     * Removes every existing worth line and appends the new one last, so repeated passes never
     * stack lines. An item with no meta comes back as an unchanged clone.
     */
    private ItemStack withExactlyOneLine(ItemStack original, String newLoreLine) {
        ItemStack clone = original.clone();
        ItemMeta meta = clone.getItemMeta();
        if (meta == null) return clone;

        List<String> lore = new ArrayList<>();
        List<String> existing = meta.getLore();
        if (existing != null) {
            for (String line : existing) {
                if (!isWorthLine(line)) lore.add(line);
            }
        }
        lore.add(newLoreLine);
        meta.setLore(lore);
        clone.setItemMeta(meta);
        return clone;
    }

    private ItemStack removedWorthLines(ItemStack original) {
        ItemStack clone = original.clone();
        ItemMeta meta = clone.getItemMeta();
        if (meta == null) return clone;

        List<String> lore = meta.getLore();
        if (lore == null) return clone;

        List<String> filtered = new ArrayList<>();
        for (String line : lore) {
            if (!isWorthLine(line)) filtered.add(line);
        }
        // When only worth lines were present the lore is set to null rather than to an empty list.
        meta.setLore(filtered.isEmpty() ? null : filtered);
        clone.setItemMeta(meta);
        return clone;
    }

    /**
     * PUBLIC: Strips worth-lore lines from a single ItemStack.
     */
    public ItemStack stripWorthLore(ItemStack item) {
        // Returns the same instance when there is nothing to strip, and a modified clone
        // otherwise.
        if (item == null || item.getType().isAir()) return item;
        if (!hasWorthLine(item)) return item;
        return removedWorthLines(item);
    }

    // ----------------------------------------------------------------
    //  Bukkit event listeners (both modes)
    // ----------------------------------------------------------------

    /**
     * On quit, strip lore and clean up memory (polling mode only).
     * In packet mode there is nothing to strip (lore is never on real items),
     * but we still need to release memory.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        if (!packetMode) {
            clearWorthLore(event.getPlayer());
            slotCache.remove(uuid);
            // Cancel a pending interaction cooldown task
            Integer taskId = interactionCooldown.remove(uuid);
            if (taskId != null) plugin.getServer().getScheduler().cancelTask(taskId);
        }
        loreDisabledPlayers.remove(uuid);
    }

    @EventHandler
    public void onGameModeChange(PlayerGameModeChangeEvent event) {
        if (packetMode) return; // packet layer checks GM dynamically
        // Delayed one tick because this event fires before the new mode is applied. Only the
        // player's own inventory is cleared; the polling task handles the open container.
        SchedulerUtil.runForPlayerLater(plugin, event.getPlayer(), () -> clearWorthLore(event.getPlayer()), 1L);
    }

    /**
     * On inventory close (polling mode only): strip lore from the player's
     * own inventory and from the closed container.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (packetMode) return;
        if (!(event.getPlayer() instanceof Player player)) return;

        Inventory top = event.getView().getTopInventory();

        // Returns before touching the cache.
        if (isExcludedGui(top)) return; // plugin GUIs manage themselves

        UUID uuid = player.getUniqueId();
        // Dropped here because its keys were slot indices of the view just closed and would not
        // fit the next one.
        slotCache.remove(uuid);

        // Strip lore from the player's own inventory immediately.
        clearWorthLore(player);

        if (!isValidContainer(top)) return;

        // Remove the lore from the closed container as well.
        clearFromInventory(player, top);
    }

    /**
     * On item pickup (polling mode only): strip worth lore from the REAL
     * inventory regardless of the cache.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onItemPickup(EntityPickupItemEvent event) {
        if (packetMode) return; // players get packets, not real items
        if (!(event.getEntity() instanceof Player player)) return;
        // Checked here because this handler does not set ignoreCancelled; LOWEST priority makes it
        // run before most other handlers.
        if (event.isCancelled()) return;

        ItemStack picked = event.getItem().getItemStack();
        if (picked == null || picked.getType().isAir()) return;

        // Remove lore from every slot of the real inventory, bypassing the cache
        UUID uuid = player.getUniqueId();
        PlayerInventory realInv = player.getInventory();
        Map<Integer, String> cache = slotCache.computeIfAbsent(uuid, k -> new HashMap<>());

        // Every slot is stripped, not only cached ones, so held stacks carry no worth line and can
        // merge with the plain item being picked up.
        for (int i = 0; i < realInv.getSize(); i++) {
            ItemStack item = realInv.getItem(i);
            if (item != null && !item.getType().isAir() && hasWorthLine(item)) {
                realInv.setItem(i, removedWorthLines(item));
                cache.remove(i);
            }
        }

        // Set our global cooldown and let the delayed task handle the single re-inject pass
        setInteractionCooldown(player, 6L);
    }

    /**
     * MONITOR with ignoreCancelled runs last and only for commands that will go ahead.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        // Lower-cased so "/SELL" matches too. Because startsWith is used, any command beginning
        // with one of these words is also left alone.
        String msg = event.getMessage().toLowerCase().trim();
        
        // Only skip lore cleaning for OUR sell-related commands.
        if (msg.startsWith("/sell") || msg.startsWith("/worth") || 
            msg.startsWith("/worthtoggle") || msg.startsWith("/sellhistory") ||
            msg.startsWith("/setworth")) {
            return;
        }
        
        // For all other commands, strip lore from the player's own inventory.
        if (!packetMode) clearWorthLore(event.getPlayer());
    }

    // ----------------------------------------------------------------
    //  Toggle
    // ----------------------------------------------------------------

    /** Toggles lore display for the given player (in-memory only). */
    public void toggleLore(Player player) {
        UUID uuid = player.getUniqueId();
        if (loreDisabledPlayers.contains(uuid)) {
            loreDisabledPlayers.remove(uuid);
        } else {
            loreDisabledPlayers.add(uuid);
            // Disabling strips the player's own inventory at once; re-enabling waits for the next
            // polling tick.
            if (!packetMode) clearWorthLore(player);
        }
    }

    /**
     * Reflects only the personal toggle, not the global setting or the game mode.
     */
    public boolean isLoreEnabledFor(Player player) {
        return !loreDisabledPlayers.contains(player.getUniqueId());
    }

    public boolean isPacketMode() { return packetMode; }
}
