// Stand-in for a Paper 1.21.1 server, the host's part and no more: it starts the named stand-in economy
// plugins, loads plugins/*.jar by their plugin.yml, enables them, then reads console lines (StandInConsole)
// from standard input until "stop" or the end of input. Start it in a server folder:
//   java -jar paper-standin.jar [Vault] [FrozenVault]
package stubs.paper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import me.torvirel.frozenvault.FrozenVault;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.milkbowl.vault.Vault;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, World {

    private final File folder;
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final StandInScheduler scheduler = new StandInScheduler();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final StandInConsole console = new StandInConsole(this);

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        List<ClassLoader> loaders = new ArrayList<>();
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) {
                // Like Paper's plugin class loader, a plugin's resources come from its own jar first.
                loaders.add(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()) {
                    @Override
                    public URL getResource(String name) { return findResource(name); }
                });
            }
        }
        server.start(List.of(args), loaders);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (System.console() == null) server.print("> " + line);
            server.console(line);
        }
        server.stop();
    }

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    print(trace.toString().trim());
                }
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        Bukkit.setServer(this);
    }

    /** Starts the named stand-in economy plugins, then loads the plugins that the class loaders hold, and enables all. */
    public void start(List<String> economies, List<ClassLoader> loaders) throws IOException, ReflectiveOperationException {
        for (String name : economies) {
            JavaPlugin plugin = switch (name) {
                case "Vault" -> new Vault();
                case "FrozenVault" -> new FrozenVault();
                default -> throw new IllegalArgumentException("No stand-in plugin " + name + ": Vault or FrozenVault");
            };
            pluginManager.add(plugin, Map.of("name", name));
        }
        for (ClassLoader loader : loaders) pluginManager.load(loader);
        pluginManager.enableAll();
    }

    /** Runs one console line (see StandInConsole). */
    public void console(String line) { console.run(line); }

    /** Lets every player quit, then disables the plugins. */
    public void stop() {
        for (StandInPlayer player : new ArrayList<>(players.values())) quit(player);
        pluginManager.disableAll();
    }

    void print(String line) {
        out.println(line);
        out.flush();
    }

    File getFolder() { return folder; }

    /** The online player of that name; one not yet online joins. */
    StandInPlayer player(String name) {
        // Joining calls no PlayerJoinEvent, unlike Paper, so listeners first see a player through
        // later events.
        return players.computeIfAbsent(name, n -> {
            print(n + " joined the game");
            return new StandInPlayer(this, n);
        });
    }

    void quit(StandInPlayer player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName());
        print(player.getName() + " left the game");
    }

    // ─── Server ──────────────────────────────────────────────────────────────

    @Override
    public StandInPluginManager getPluginManager() { return pluginManager; }

    @Override
    public StandInPluginManager getServicesManager() { return pluginManager; }

    @Override
    public StandInScheduler getScheduler() { return scheduler; }

    @Override
    public GlobalRegionScheduler getGlobalRegionScheduler() {
        // Paper itself serves a working global region scheduler, while this stub throws instead.
        throw new UnsupportedOperationException("Folia's global region scheduler: this stand-in is a Paper server");
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }

    @Override
    public Logger getLogger() { return logger; }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        // The size is passed on as given, while Paper rejects a size that is not a multiple of 9
        // from 9 to 54.
        return new StandInInventory(owner, size, LegacyComponentSerializer.legacySection().serialize(title));
    }

    // ─── World ───────────────────────────────────────────────────────────────

    record Dropped(UUID getUniqueId, ItemStack getItemStack, Location getLocation) implements Item {

        @Override
        public World getWorld() { return getLocation.getWorld(); }

        @Override
        public EntityScheduler getScheduler() { throw new UnsupportedOperationException("Folia only"); }

        @Override
        public void sendMessage(String message) {}

        @Override
        public boolean hasPermission(String name) { return false; }
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        print("[world] dropped " + item + " at " + location);
        // The drop is only printed and no entity enters a world, and it lies at exactly the given
        // location, while Paper spawns a real item at a slightly randomized offset.
        return new Dropped(UUID.randomUUID(), item.clone(), location);
    }
}
