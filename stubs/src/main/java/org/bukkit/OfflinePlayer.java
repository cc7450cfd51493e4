// Stand-in for Paper 1.21.1's org.bukkit.OfflinePlayer: what Vault's Economy takes.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();
}
