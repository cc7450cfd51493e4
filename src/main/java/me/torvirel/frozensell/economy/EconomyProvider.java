/*
 * Abstracts the money operations the plugin needs, so a Vault-backed or FrozenVault-backed
 * implementation can sit behind one interface.
 */
package me.torvirel.frozensell.economy;

import org.bukkit.entity.Player;

public interface EconomyProvider {

    void deposit(Player player, double amount);

    void withdraw(Player player, double amount);

    double getBalance(Player player);

    default boolean has(Player player, double amount) {
        return getBalance(player) >= amount;
    }

    String getName();
}
