// Stand-in for the maker's FrozenVault plugin: enabling it opens a fresh FrozenVaultAPI.
package me.torvirel.frozenvault;

import org.bukkit.plugin.java.JavaPlugin;

public class FrozenVault extends JavaPlugin {

    @Override
    public void onEnable() {
        FrozenVaultAPI.instance = new FrozenVaultAPI();
    }
}
