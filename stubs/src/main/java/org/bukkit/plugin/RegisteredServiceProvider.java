// Stand-in for Paper 1.21.1's org.bukkit.plugin.RegisteredServiceProvider: a registered service.
package org.bukkit.plugin;

/**
 * Omits the service class and the ordering by priority that Bukkit's provider has.
 */
public class RegisteredServiceProvider<T> {

    private final T provider;
    private final ServicePriority priority;
    private final Plugin plugin;

    public RegisteredServiceProvider(T provider, ServicePriority priority, Plugin plugin) {
        this.provider = provider;
        this.priority = priority;
        this.plugin = plugin;
    }

    public T getProvider() { return provider; }

    public ServicePriority getPriority() { return priority; }

    public Plugin getPlugin() { return plugin; }
}
