// Stand-in for Paper 1.21.1's org.bukkit.configuration.file.YamlConfiguration: loads and dumps with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration() {
        this(new LinkedHashMap<>());
    }

    YamlConfiguration(Map<Object, Object> root) {
        super(root);
    }

    /** Reads a file; a missing or broken one gives an empty configuration, as on Paper. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) return config;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            // A document whose top level is not a map is dropped silently here, while Bukkit logs
            // it as an invalid configuration.
            if (new Yaml().load(reader) instanceof Map<?, ?> map) config.root.putAll((Map<Object, Object>) map);
        } catch (IOException | RuntimeException e) {
            if (Bukkit.getServer() != null) Bukkit.getLogger().severe("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return root.isEmpty() ? "" : new Yaml(options).dump(root);
    }
}
