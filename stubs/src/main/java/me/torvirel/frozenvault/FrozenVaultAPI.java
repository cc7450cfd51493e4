// Stand-in for FrozenVault's API, which FrozenSell reaches by reflection: balances kept in memory, from 0.
package me.torvirel.frozenvault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class FrozenVaultAPI {

    static FrozenVaultAPI instance;

    private final Map<UUID, Double> balances = new HashMap<>();

    public static FrozenVaultAPI getInstance() { return instance; }

    public void deposit(Player player, double amount) {
        balances.merge(player.getUniqueId(), amount, Double::sum);
    }

    public void withdraw(Player player, double amount) {
        balances.merge(player.getUniqueId(), -amount, Double::sum);
    }

    public double getBalance(Player player) { return balances.getOrDefault(player.getUniqueId(), 0D); }
}
