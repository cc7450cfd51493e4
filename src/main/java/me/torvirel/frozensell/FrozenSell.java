/*
 * Boots the plugin: it copies default resource files into the data folder, hooks an economy, then
 * builds the formatter and managers that later features reach through the getters at the bottom.
 * onEnable wires them in dependency order. The economy provider and price manager feed the sell
 * manager. The worth manager's loreDisabledPlayers field is handed to the packet listener, which
 * is created only when ProtocolLib is loaded. reload re-reads the config and language files and
 * pushes the new settings into those same objects without rebuilding them. getLang serves lang.yml
 * messages and adds a configurable prefix to most keys.
 */
package me.torvirel.frozensell;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import me.torvirel.frozensell.commands.MainCommand;
import me.torvirel.frozensell.economy.EconomyProvider;
import me.torvirel.frozensell.economy.FrozenVaultEconomyProvider;
import me.torvirel.frozensell.economy.VaultEconomyProvider;
import me.torvirel.frozensell.gui.SellGUI;
import me.torvirel.frozensell.gui.WorthGUI;
import me.torvirel.frozensell.listeners.SellListener;
import me.torvirel.frozensell.manager.PriceManager;
import me.torvirel.frozensell.manager.SellManager;
import me.torvirel.frozensell.manager.WorthManager;
import me.torvirel.frozensell.manager.WorthPacketListener;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class FrozenSell extends JavaPlugin {

    /**
     * Assigned before the null check in onEnable; every manager below is built only after that
     * check passes.
     */
    private EconomyProvider economyProvider;
    private PriceManager priceManager;
    private SellManager sellManager;
    private WorthManager worthManager;
    /**
     * Stays null when ProtocolLib is absent, which is why reload null-checks it.
     */
    private WorthPacketListener worthPacketListener;

    private CurrencyFormatter formatter;

    private FileConfiguration langConfig;

    @Override
    public void onEnable() {
        // Each copy is skipped when the file already exists, so edits made by server owners
        // survive restarts. These copies must run before loadLang and the GUI config loaders read
        // the files.
        saveDefaultConfig();
        copyResource("lang.yml");
        copyResource("gui/sellgui.yml");
        copyResource("gui/worth.yml");

        // Setup economy (Vault or FrozenVault)
        economyProvider = setupEconomy();
        // Nothing after this return runs, so managers, listener and commands are never set up
        // without an economy.
        if (economyProvider == null) {
            getLogger().severe("No economy plugin found! Install Vault or FrozenVault. Disabling FrozenSell.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        getLogger().info("[Economy] Using: " + economyProvider.getName());

        // Load lang
        loadLang();

        // Init formatter
        formatter = new CurrencyFormatter(getConfig());

        // Init managers
        priceManager = new PriceManager(this);
        sellManager = new SellManager(this, economyProvider, priceManager, formatter);

        // ProtocolLib is looked up by name, so the same jar starts with or without it; the
        // resulting flag is also handed to WorthManager.
        boolean hasProtocolLib = getServer().getPluginManager().getPlugin("ProtocolLib") != null;
        worthManager = new WorthManager(this, priceManager, formatter, hasProtocolLib);

        if (hasProtocolLib) {
            ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
            worthPacketListener = WorthPacketListener.register(this, priceManager, formatter, worthManager.loreDisabledPlayers, protocolManager);
        }

        // Static loaders that read the gui files copied at the start of onEnable.
        SellGUI.loadConfig(this);
        WorthGUI.loadConfig(this);

        // Register listener
        getServer().getPluginManager().registerEvents(new SellListener(this), this);

        // Register commands
        MainCommand cmdHandler = new MainCommand(this);
        // A command missing from plugin.yml makes getCommand return null; it is skipped instead of
        // failing startup.
        String[] commands = {"sell", "worth", "worthtoggle", "sellhistory", "setworth"};
        for (String cmd : commands) {
            if (getCommand(cmd) != null) {
                getCommand(cmd).setExecutor(cmdHandler);
            }
        }

        getLogger().info("FrozenSell enabled! Made by SampleAuthor | SampleStudio");
    }

    @Override
    public void onDisable() {
        getLogger().info("FrozenSell disabled.");
    }

    /**
     * reloadConfig must come first, because the formatter, managers and GUI loaders all read
     * getConfig and would otherwise reuse the old values. Existing objects are refreshed in place,
     * so references held elsewhere keep pointing at current settings.
     */
    public void reload() {
        reloadConfig();
        loadLang();
        formatter.reload(getConfig());
        priceManager.loadAll();
        sellManager.reload();
        worthManager.reload();
        if (worthPacketListener != null) worthPacketListener.reload();
        SellGUI.loadConfig(this);
        WorthGUI.loadConfig(this);
    }

    /**
     * Vault wins when it is loaded and has a registered Economy service. A missing registration,
     * or any exception while hooking, falls through to the fallback provider, and onEnable checks
     * its result for null.
     */
    private EconomyProvider setupEconomy() {
        // Try Vault first
        if (getServer().getPluginManager().getPlugin("Vault") != null) {
            try {
                RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
                if (rsp != null && rsp.getProvider() != null) {
                    return new VaultEconomyProvider(rsp.getProvider());
                }
            } catch (Exception e) {
                getLogger().warning("Vault found but failed to hook: " + e.getMessage());
            }
        }
        // Try FrozenVault
        return FrozenVaultEconomyProvider.tryCreate();
    }

    private void loadLang() {
        File langFile = new File(getDataFolder(), "lang.yml");
        // Restores lang.yml if it was deleted while the server ran, so a reload then reads the
        // bundled defaults.
        if (!langFile.exists()) copyResource("lang.yml");
        langConfig = YamlConfiguration.loadConfiguration(langFile);
    }

    public String getLang(String key) {
        // A missing key yields a visible red placeholder instead of null, so callers can chain
        // replace calls without a null check.
        String value = langConfig.getString(key, "&cMissing lang: " + key);
        boolean prefixEnabled = langConfig.getBoolean("prefix-enabled", false);
        // action-bars and some other sections should NOT get prefix
        if (prefixEnabled && !key.startsWith("action-bars") && !key.startsWith("title") && !key.startsWith("subtitle") && !key.startsWith("command-usage")) {
            return langConfig.getString("prefix", "") + value;
        }
        return value;
    }

    private void copyResource(String path) {
        File target = new File(getDataFolder(), path);
        if (target.exists()) return;
        // mkdirs creates the gui folder for nested paths such as gui/sellgui.yml. A resource
        // absent from the jar leaves the file uncreated without any warning.
        target.getParentFile().mkdirs();
        try (InputStream is = getResource(path)) {
            if (is != null) Files.copy(is, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            getLogger().warning("Could not copy resource: " + path);
        }
    }

    public EconomyProvider getEconomyProvider() { return economyProvider; }
    public PriceManager getPriceManager() { return priceManager; }
    public SellManager getSellManager() { return sellManager; }
    public WorthManager getWorthManager() { return worthManager; }
    public CurrencyFormatter getFormatter() { return formatter; }
}
