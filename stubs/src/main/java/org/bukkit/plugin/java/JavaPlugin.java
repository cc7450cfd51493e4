// Stand-in for Paper 1.21.1's org.bukkit.plugin.java.JavaPlugin: a plugin's data folder, config.yml,
// resources from its own jar, logger and plugin.yml commands. The stand-in server calls init before onEnable.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Hands the plugin its server, its plugin.yml and its data folder. */
    @SuppressWarnings("unchecked")
    public final void init(Server server, Map<String, Object> description, File dataFolder) {
        this.server = server;
        this.name = String.valueOf(description.get("name"));
        this.dataFolder = dataFolder;
        String prefix = "[" + name + "] ";
        this.logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                record.setMessage(prefix + record.getMessage());
                super.log(record);
            }
        };
        logger.setParent(server.getLogger());
        Object declared = description.get("commands");
        if (declared instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                // Only usage is read, so aliases in plugin.yml find no command through getCommand,
                // unlike Bukkit, which matches them too.
                Object usage = e.getValue() instanceof Map<?, ?> props ? ((Map<String, Object>) props).get("usage") : null;
                String command = String.valueOf(e.getKey()).toLowerCase();
                commands.put(command, new PluginCommand(command, usage == null ? null : usage.toString()));
            }
        }
    }

    @Override
    public String getName() { return name; }

    @Override
    public Server getServer() { return server; }

    @Override
    public Logger getLogger() { return logger; }

    @Override
    public File getDataFolder() { return dataFolder; }

    @Override
    public final boolean isEnabled() { return enabled; }

    public final void setEnabled(boolean enabled) { this.enabled = enabled; }

    @Override
    public void onEnable() {}

    @Override
    public void onDisable() {}

    public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // Reads only the data folder's file, while Bukkit also sets the jar's config.yml as this
        // configuration's defaults.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    /** A file from the plugin's own jar (its class loader looks there first), or null. */
    public InputStream getResource(String filename) {
        URL url = getClass().getClassLoader().getResource(filename);
        if (url == null) return null;
        try {
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            // An existing file is kept silently here, while Bukkit keeps it but logs a warning
            // that it already exists.
            if (out.exists() && !replace) return;
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + out.getName() + " to " + out + ": " + e.getMessage());
        }
    }
}
