// Stand-in for Paper's player (CraftBukkit's CraftPlayer): what is sent to the player is printed with its name
// and kind, colours stripped. With no GUI open the top inventory is the player's crafting grid, as on Paper.
package stubs.paper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer implements Player {

    record View(Inventory getTopInventory, HumanEntity getPlayer) implements InventoryView {}

    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory = new StandInInventory.OfPlayer(this);
    private final Inventory crafting = new StandInInventory(this, 5, "Crafting");
    private InventoryView view = new View(crafting, this);
    private GameMode gameMode = GameMode.SURVIVAL;
    boolean op;

    private final Spigot spigot = new Spigot() {
        @Override
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            show(position == ChatMessageType.ACTION_BAR ? "action bar" : "chat", component.toPlainText());
        }
    };

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    void show(String kind, String text) {
        server.print("[" + name + "] " + kind + ": " + ChatColor.stripColor(text));
    }

    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return uuid; }

    @Override
    public void sendMessage(String message) { show("chat", message); }

    @Override
    public boolean hasPermission(String permission) {
        // Only plugin.yml defaults count, and only the exact spelling "not op" means
        // non-operators. Bukkit also reads "notop" or "!op" that way and honours permissions
        // granted through attachments, which this stub ignores.
        return switch (server.getPluginManager().permissionDefault(permission)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    @Override
    public Location getLocation() { return new Location(server, 0, 64, 0); }

    @Override
    public World getWorld() { return server; }

    @Override
    public EntityScheduler getScheduler() {
        throw new UnsupportedOperationException("Folia's entity scheduler: this stand-in is a Paper server");
    }

    @Override
    public PlayerInventory getInventory() { return inventory; }

    @Override
    public InventoryView getOpenInventory() { return view; }

    /** Closes the inventory that is open, with its close event, then opens this one. */
    @Override
    public InventoryView openInventory(Inventory top) {
        // No InventoryOpenEvent is called, so listeners cannot cancel the opening as they can on
        // Paper.
        if (view.getTopInventory() != crafting) closeInventory();
        view = new View(top, this);
        return view;
    }

    @Override
    public void closeInventory() {
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        view = new View(crafting, this);
    }

    @Override
    public GameMode getGameMode() { return gameMode; }

    @Override
    public void setGameMode(GameMode mode) {
        PlayerGameModeChangeEvent event = new PlayerGameModeChangeEvent(this, mode);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) gameMode = event.getNewGameMode();
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) { show("sound", sound.name()); }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title", title + " | " + subtitle);
    }

    @Override
    public Spigot spigot() { return spigot; }
}
