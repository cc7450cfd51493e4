// Stand-in for Paper 1.21.1's org.bukkit.configuration.ConfigurationSection: the members FrozenSell calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * Declares a subset of Bukkit's section accessors, without the getters that take no default.
 */
public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path, String def);

    int getInt(String path, int def);

    double getDouble(String path, double def);

    boolean getBoolean(String path, boolean def);

    List<String> getStringList(String path);

    void set(String path, Object value);
}
