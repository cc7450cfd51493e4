/*
 * Adapts the FrozenVault plugin's API to EconomyProvider through reflection alone, with no
 * compile-time dependency on it. tryCreate resolves the API singleton and three methods once, and
 * each later call invokes those stored Method handles on the stored instance.
 */
package me.torvirel.frozensell.economy;

import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class FrozenVaultEconomyProvider implements EconomyProvider {

    private final Object api;
    private final Method deposit;
    private final Method withdraw;
    private final Method getBalance;

    private FrozenVaultEconomyProvider(Object api, Method deposit, Method withdraw, Method getBalance) {
        this.api = api;
        this.deposit = deposit;
        this.withdraw = withdraw;
        this.getBalance = getBalance;
    }

    /**
     * Returns null when FrozenVault is not loaded, or, after logging a warning, when any class,
     * method or getInstance lookup throws; callers must check for null.
     */
    public static FrozenVaultEconomyProvider tryCreate() {
        if (Bukkit.getPluginManager().getPlugin("FrozenVault") == null) return null;

        try {
            Class<?> apiClass = Class.forName("me.torvirel.frozenvault.FrozenVaultAPI");
            Object instance = apiClass.getMethod("getInstance").invoke(null);
            Method depositMethod = apiClass.getMethod("deposit", Player.class, double.class);
            Method withdrawMethod = apiClass.getMethod("withdraw", Player.class, double.class);
            Method getBalanceMethod = apiClass.getMethod("getBalance", Player.class);
            return new FrozenVaultEconomyProvider(instance, depositMethod, withdrawMethod, getBalanceMethod);
        } catch (Exception e) {
            Bukkit.getLogger().warning("[FrozenSell] FrozenVault found but API incompatible: " + e.getMessage());
            return null;
        }
    }

    @Override
    public void deposit(Player player, double amount) {
        // Exceptions from the reflected call are swallowed, so the caller cannot tell that a
        // deposit or withdraw failed.
        try { deposit.invoke(api, player, amount); } catch (Exception ignored) {}
    }

    @Override
    public void withdraw(Player player, double amount) {
        try { withdraw.invoke(api, player, amount); } catch (Exception ignored) {}
    }

    @Override
    public double getBalance(Player player) {
        // The result is unboxed as a Double; any invocation or cast failure reports 0, which makes
        // has() false for any positive amount.
        try { return (double) getBalance.invoke(api, player); } catch (Exception e) { return 0; }
    }

    @Override
    public String getName() { return "FrozenVault"; }
}
