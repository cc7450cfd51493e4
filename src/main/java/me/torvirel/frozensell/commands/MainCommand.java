/*
 * Handles the plugin's five commands through one executor, routing on the registered command name.
 * Each handler checks player-only and permission rules, then does one of four things: opens a GUI,
 * reports prices from PriceManager in action-bar messages, toggles worth lore through
 * WorthManager, or writes a new price. Message text comes from FrozenSell.getLang with the %item%,
 * %price% and %material% placeholders replaced. Most messages pass through ColorUtil before
 * sending.
 */
package me.torvirel.frozensell.commands;

import me.torvirel.frozensell.ColorUtil;
import me.torvirel.frozensell.CurrencyFormatter;
import me.torvirel.frozensell.FrozenSell;
import me.torvirel.frozensell.gui.SellGUI;
import me.torvirel.frozensell.gui.SellHistoryGUI;
import me.torvirel.frozensell.gui.WorthGUI;
import me.torvirel.frozensell.manager.PriceManager;
import me.torvirel.frozensell.manager.WorthManager;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MainCommand implements CommandExecutor {

    private final FrozenSell plugin;

    public MainCommand(FrozenSell plugin) {
        this.plugin = plugin;
    }

    /**
     * Switching on command.getName rather than label lets a typed alias reach its command's
     * handler, and unknown names do nothing. Returning true in every case suppresses Bukkit's
     * usage message, since the handlers send their own feedback.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String cmd = command.getName().toLowerCase();

        switch (cmd) {
            case "sell"       -> handleSell(sender, args);
            case "worth"      -> handleWorth(sender, args);
            case "worthtoggle" -> handleWorthToggle(sender);
            case "sellhistory" -> handleSellHistory(sender);
            case "setworth"   -> handleSetWorth(sender, args);
        }

        return true;
    }

    // ─── /sell ───────────────────────────────────────────────────────────────

    private void handleSell(CommandSender sender, String[] args) {
        // /sell reload
        if (args.length > 0) {
            // Only reload and help are subcommands; any other first argument falls through and
            // opens the sell GUI just like a bare /sell.
            switch (args[0].toLowerCase()) {
                case "reload" -> {
                    if (!sender.hasPermission("frozensell.reload")) { noPerms(sender); return; }
                    // Runs before the sound lookup, so the sound name is read from the freshly
                    // loaded config.
                    plugin.reload();
                    Sound sound = loadSound(plugin.getConfig().getString("sounds.plugin-reloaded", "ENTITY_PLAYER_LEVELUP"));
                    // Console senders get only the chat message; players also hear the sound and
                    // see the action bar.
                    if (sender instanceof Player p) {
                        p.playSound(p.getLocation(), sound, 1f, 1f);
                        actionBar(p, plugin.getLang("action-bars.plugin-reloaded"));
                    }
                    sender.sendMessage(ColorUtil.color(plugin.getLang("messages.plugin-reloaded")));
                    return;
                }
                case "help" -> {
                    // getLang returns command-usage keys without the prefix. The admin block is
                    // shown only to senders who may reload.
                    sender.sendMessage(ColorUtil.color(plugin.getLang("command-usage")));
                    if (sender.hasPermission("frozensell.reload"))
                        sender.sendMessage(ColorUtil.color(plugin.getLang("command-usage-admin")));
                    return;
                }
            }
        }

        // /sell → open sell GUI
        if (!(sender instanceof Player p)) {
            sender.sendMessage(plugin.getLang("messages.player-only"));
            return;
        }
        if (!p.hasPermission("frozensell.use")) { noPerms(sender); return; }
        p.openInventory(new SellGUI(p, plugin).getInventory());
    }

    // ─── /worth ──────────────────────────────────────────────────────────────

    private void handleWorth(CommandSender sender, String[] args) {
        if (!(sender instanceof Player p)) {
            sender.sendMessage(plugin.getLang("messages.player-only"));
            return;
        }
        if (!p.hasPermission("frozensell.worth")) { noPerms(sender); return; }

        // /worth with no args → open GUI
        if (args.length == 0) {
            p.openInventory(new WorthGUI(p, plugin).getInventory());
            return;
        }

        // /worth <item>
        PriceManager priceManager = plugin.getPriceManager();
        CurrencyFormatter fmt = plugin.getFormatter();

        // /worth hand
        if (args[0].equalsIgnoreCase("hand")) {
            // Passes the whole stack to getPriceForItem, while the material form below asks
            // getPrice with only a Material.
            ItemStack item = p.getInventory().getItemInMainHand();
            if (item == null || item.getType().isAir()) {
                actionBar(p, plugin.getLang("action-bars.no-item-in-hand"));
                return;
            }
            Double price = priceManager.getPriceForItem(item);
            // A null price means no worth is configured. The name is shown in title case, so
            // DIAMOND_ORE appears as Diamond Ore.
            if (price == null) {
                actionBar(p, plugin.getLang("action-bars.item-not-sellable").replace("%item%", formatName(item.getType().name())));
                return;
            }
            actionBar(p, plugin.getLang("action-bars.item-worth")
                    .replace("%item%", formatName(item.getType().name()))
                    .replace("%price%", fmt.format(price)));
            return;
        }

        // /worth <MATERIAL>
        Material mat = Material.getMaterial(args[0].toUpperCase());
        if (mat == null) {
            p.sendMessage(ColorUtil.color(plugin.getLang("messages.material-not-exists")));
            return;
        }

        Double price = priceManager.getPrice(mat);
        if (price == null) {
            actionBar(p, plugin.getLang("action-bars.item-not-sellable").replace("%item%", formatName(mat.name())));
            return;
        }

        actionBar(p, plugin.getLang("action-bars.item-worth")
                .replace("%item%", formatName(mat.name()))
                .replace("%price%", fmt.format(price)));
    }

    // ─── /worthtoggle ────────────────────────────────────────────────────────

    private void handleWorthToggle(CommandSender sender) {
        if (!(sender instanceof Player p)) {
            sender.sendMessage(plugin.getLang("messages.player-only"));
            return;
        }
        if (!p.hasPermission("frozensell.worth")) { noPerms(sender); return; }

        WorthManager worthManager = plugin.getWorthManager();
        // The state is read back after toggling rather than tracked here, so the message reflects
        // what WorthManager stored.
        worthManager.toggleLore(p);

        if (worthManager.isLoreEnabledFor(p)) {
            actionBar(p, plugin.getLang("action-bars.worth-toggle-on"));
            p.sendMessage(ColorUtil.color(plugin.getLang("messages.worth-toggle-enabled")));
        } else {
            actionBar(p, plugin.getLang("action-bars.worth-toggle-off"));
            p.sendMessage(ColorUtil.color(plugin.getLang("messages.worth-toggle-disabled")));
        }
    }

    // ─── /sellhistory ────────────────────────────────────────────────────────

    private void handleSellHistory(CommandSender sender) {
        if (!(sender instanceof Player p)) {
            sender.sendMessage(plugin.getLang("messages.player-only"));
            return;
        }
        if (!p.hasPermission("frozensell.history")) { noPerms(sender); return; }
        p.openInventory(new SellHistoryGUI(p, plugin).getInventory());
    }

    // ─── /setworth ───────────────────────────────────────────────────────────

    private void handleSetWorth(CommandSender sender, String[] args) {
        // Permission is checked before the sender type, so the console can set prices by material
        // name; only the hand form needs a player.
        if (!sender.hasPermission("frozensell.setworth")) { noPerms(sender); return; }

        if (args.length < 2) {
            sender.sendMessage(ColorUtil.color("&cUsage: /setworth <item|hand> <price> [category]"));
            return;
        }

        // Resolve material
        Material mat;
        if (args[0].equalsIgnoreCase("hand")) {
            if (!(sender instanceof Player ph)) {
                sender.sendMessage(plugin.getLang("messages.player-only"));
                return;
            }
            ItemStack hand = ph.getInventory().getItemInMainHand();
            if (hand == null || hand.getType().isAir()) {
                sender.sendMessage(ColorUtil.color(plugin.getLang("messages.no-item-in-hand")));
                return;
            }
            mat = hand.getType();
        } else {
            mat = Material.getMaterial(args[0].toUpperCase());
            if (mat == null) {
                sender.sendMessage(ColorUtil.color(plugin.getLang("messages.material-not-exists")));
                return;
            }
        }

        // Resolve price
        double price;
        try {
            price = Double.parseDouble(args[1]);
        } catch (NumberFormatException e) {
            sender.sendMessage(ColorUtil.color(plugin.getLang("messages.invalid-price")));
            return;
        }
        // Zero is accepted; only negatives are rejected, with the same message used for
        // unparseable input.
        if (price < 0) {
            sender.sendMessage(ColorUtil.color(plugin.getLang("messages.invalid-price")));
            return;
        }

        // Optional category
        String category = args.length >= 3 ? args[2].toLowerCase() : plugin.getPriceManager().getCategory(mat);

        // Without a third argument the material keeps the category PriceManager already reports
        // for it. A given category is lower-cased first, so Ores and ores are the same.
        plugin.getPriceManager().setPrice(mat, price, category);
        Sound s = loadSound(plugin.getConfig().getString("sounds.setworth-success", "ENTITY_PLAYER_LEVELUP"));
        if (sender instanceof Player ph) ph.playSound(ph.getLocation(), s, 1f, 1f);
        // The confirmation uses String.valueOf rather than the currency formatter, so an input of
        // 5 is shown as 5.0.
        String msg = plugin.getLang("messages.material-updated")
                .replace("%material%", mat.name())
                .replace("%price%", String.valueOf(price));
        sender.sendMessage(ColorUtil.color(msg));
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────

    private void noPerms(CommandSender sender) {
        sender.sendMessage(ColorUtil.color(plugin.getLang("messages.no-permission")));
    }

    private void actionBar(Player player, String msg) {
        // Colour codes are translated before the text is wrapped in a TextComponent, so action-bar
        // lang entries may use the same & codes as chat messages.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                new TextComponent(
                        ColorUtil.color(msg)));
    }

    /**
     * Converts an enum name to title case word by word: DIAMOND_ORE becomes Diamond Ore. Empty
     * pieces from doubled underscores are skipped, and trim drops the trailing space.
     */
    private String formatName(String name) {
        StringBuilder sb = new StringBuilder();
        for (String w : name.toLowerCase().split("_")) {
            if (!w.isEmpty()) sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1)).append(" ");
        }
        return sb.toString().trim();
    }

    private Sound loadSound(String s) {
        // Any unknown sound name from config falls back to ENTITY_PLAYER_LEVELUP instead of
        // throwing, so a typo there cannot abort reload or setworth.
        try { return Sound.valueOf(s.toUpperCase()); } catch (Exception e) { return Sound.ENTITY_PLAYER_LEVELUP; }
    }
}
