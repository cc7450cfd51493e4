/*
 * Forwards each EconomyProvider call directly to a Vault Economy service, and reports its name as
 * Vault followed by the underlying economy's own name in parentheses.
 */
package me.torvirel.frozensell.economy;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;

public class VaultEconomyProvider implements EconomyProvider {

    private final Economy economy;

    public VaultEconomyProvider(Economy economy) {
        this.economy = economy;
    }

    @Override
    public void deposit(Player player, double amount) {
        economy.depositPlayer(player, amount);
    }

    @Override
    public void withdraw(Player player, double amount) {
        economy.withdrawPlayer(player, amount);
    }

    @Override
    public double getBalance(Player player) {
        return economy.getBalance(player);
    }

    @Override
    public String getName() {
        return "Vault (" + economy.getName() + ")";
    }
}
