// Stand-in for Paper 1.21.1's org.bukkit.GameMode.
package org.bukkit;

public enum GameMode {
    SURVIVAL,
    CREATIVE
}
