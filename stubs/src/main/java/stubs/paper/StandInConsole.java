// Stand-in for a Paper server's console and its players' clients: each line is one action.
//   /command args                 runs as the console, which has every permission
//   op <player>                   makes the player an operator
//   tick [n]                      runs n server ticks (1)
//   balance <player>              the player's balance in Vault's Economy and in FrozenVault
//   <player> /command args        the player runs a command (PlayerCommandPreprocessEvent first)
//   <player> give <MATERIAL> [amount] [extra]
//                                 extra: enchantment:level for an enchanted book, a potion type for a potion,
//                                 MATERIAL:amount,... for a shulker box's contents; slot 0 is the hand
//   <player> open chest           opens the chest, the same one each time
//   <player> put <inventory slot> <top slot>
//   <player> click <raw slot>
//   <player> drag <inventory slot> <top slot>...
//   <player> close | view | inv | quit
//   <player> pickup <MATERIAL> [amount]
//   <player> gamemode <survival|creative>
// A player joins when first named.
package stubs.paper;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;

import me.torvirel.frozenvault.FrozenVaultAPI;
import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.ShulkerBox;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.potion.PotionType;

final class StandInConsole {

    private final StandInServer server;
    private final StandInBlock.ChestState chest = new StandInBlock.ChestState();

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) { server.print("[console] chat: " + ChatColor.stripColor(message)); }

        @Override
        public boolean hasPermission(String name) { return true; }
    };

    StandInConsole(StandInServer server) {
        this.server = server;
    }

    void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "op" -> {
                    server.player(words[1]).op = true;
                    server.print("Made " + words[1] + " a server operator");
                }
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) server.getScheduler().tick();
                }
                case "balance" -> balance(server.player(words[1]));
                default -> {
                    // A console line goes straight to the command here, while Paper first fires a
                    // ServerCommandEvent that plugins can cancel or change.
                    if (words[0].startsWith("/")) dispatch(console, line.trim().substring(1));
                    else act(server.player(words[0]), words, line.trim().substring(words[0].length()).trim());
                }
            }
        } catch (RuntimeException e) {
            server.print("Cannot run '" + line.trim() + "': " + e);
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        String label = words[0].toLowerCase();
        PluginCommand command = server.getPluginManager().getCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            server.getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + label + "'", e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    private void balance(StandInPlayer player) {
        RegisteredServiceProvider<Economy> vault = server.getServicesManager().getRegistration(Economy.class);
        if (vault != null) {
            server.print("Balance of " + player.getName() + ": " + vault.getProvider().getBalance(player) + " (Vault)");
        }
        if (server.getPluginManager().getPlugin("FrozenVault") != null) {
            server.print("Balance of " + player.getName() + ": " + FrozenVaultAPI.getInstance().getBalance(player) + " (FrozenVault)");
        }
    }

    /** Calls the event; says so and answers false when a plugin cancelled it. */
    private boolean fire(StandInPlayer player, Event event, String action) {
        server.getPluginManager().callEvent(event);
        if (!((Cancellable) event).isCancelled()) return true;
        player.show(action, "cancelled");
        return false;
    }

    private void act(StandInPlayer player, String[] words, String rest) {
        if (rest.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, rest);
            if (fire(player, event, "command")) dispatch(player, event.getMessage().substring(1));
            return;
        }
        InventoryView view = player.getOpenInventory();
        Inventory top = view.getTopInventory();
        Inventory own = player.getInventory();
        switch (words[1]) {
            case "give" -> give(player, words);
            case "open" -> {
                if (!words[2].equals("chest")) throw new IllegalArgumentException("only a chest opens");
                player.openInventory(chest.getInventory());
            }
            case "put" -> {
                int from = Integer.parseInt(words[2]);
                int to = Integer.parseInt(words[3]);
                // One left-click event on the top slot stands for the whole move, while in the
                // game picking the stack up from the player's own slot fires a click event of its
                // own first.
                if (fire(player, new InventoryClickEvent(view, to, ClickType.LEFT), "put")) {
                    ItemStack there = top.getItem(to);
                    top.setItem(to, own.getItem(from));
                    own.setItem(from, there);
                }
            }
            // Only the event fires, so an uncancelled click moves no item here, unlike a click in
            // the game.
            case "click" -> fire(player, new InventoryClickEvent(view, Integer.parseInt(words[2]), ClickType.LEFT), "click");
            case "drag" -> {
                int from = Integer.parseInt(words[2]);
                Set<Integer> slots = new LinkedHashSet<>();
                for (int i = 3; i < words.length; i++) slots.add(Integer.parseInt(words[i]));
                if (fire(player, new InventoryDragEvent(view, slots), "drag")) drag(own.getItem(from), top, slots);
            }
            case "close" -> player.closeInventory();
            case "view" -> show(player, top);
            case "inv" -> show(player, own);
            case "pickup" -> {
                ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase()), words.length > 3 ? Integer.parseInt(words[3]) : 1);
                StandInServer.Dropped dropped = (StandInServer.Dropped) server.dropItemNaturally(player.getLocation(), item);
                // What addItem cannot fit is ignored here, while in the game the rest stays on the
                // ground as an item.
                if (fire(player, new EntityPickupItemEvent(player, dropped), "pickup")) own.addItem(dropped.getItemStack());
            }
            case "gamemode" -> player.setGameMode(GameMode.valueOf(words[2].toUpperCase()));
            case "quit" -> server.quit(player);
            default -> throw new IllegalArgumentException("no action " + words[1]);
        }
    }

    /** Spreads the stack evenly over the empty slots; what is left stays where it was. */
    private static void drag(ItemStack stack, Inventory top, Set<Integer> slots) {
        if (stack == null) return;
        int each = Math.max(1, stack.getAmount() / slots.size());
        for (int slot : slots) {
            // A slot that already holds the same item is skipped, where a drag in the game would
            // add to it.
            if (top.getItem(slot) != null || stack.getAmount() < each) continue;
            ItemStack placed = stack.clone();
            placed.setAmount(each);
            top.setItem(slot, placed);
            stack.setAmount(stack.getAmount() - each);
        }
    }

    private void give(StandInPlayer player, String[] words) {
        ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase()), words.length > 3 ? Integer.parseInt(words[3]) : 1);
        if (words.length > 4) {
            ItemMeta meta = item.getItemMeta();
            if (meta instanceof EnchantmentStorageMeta book) {
                String[] enchant = words[4].split(":");
                Enchantment enchantment = Enchantment.getByKey(NamespacedKey.minecraft(enchant[0].toLowerCase()));
                book.addStoredEnchant(Objects.requireNonNull(enchantment, "no enchantment " + enchant[0]), Integer.parseInt(enchant[1]), true);
            } else if (meta instanceof PotionMeta potion) {
                potion.setBasePotionType(PotionType.valueOf(words[4].toUpperCase()));
            } else if (meta instanceof BlockStateMeta state && state.getBlockState() instanceof ShulkerBox box) {
                for (String part : words[4].split(",")) {
                    String[] content = part.split(":");
                    box.getInventory().addItem(new ItemStack(Material.valueOf(content[0].toUpperCase()), Integer.parseInt(content[1])));
                }
                state.setBlockState(box);
            }
            item.setItemMeta(meta);
        }
        server.print("Gave " + item + " to " + player.getName());
        player.getInventory().addItem(item).values().forEach(left -> server.dropItemNaturally(player.getLocation(), left));
    }

    private static void show(StandInPlayer player, Inventory inventory) {
        player.show("view", ((StandInInventory) inventory).getTitle() + " (" + inventory.getSize() + " slots)");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) player.show("slot " + slot, inventory.getItem(slot).toString());
        }
    }
}
