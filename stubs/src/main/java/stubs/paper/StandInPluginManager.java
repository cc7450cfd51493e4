// Stand-in for Paper's plugin and services managers: loads plugins by their plugin.yml, enables them after
// the plugins they (soft)depend on, and hands events to @EventHandler methods in EventPriority order.
package stubs.paper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInPluginManager implements PluginManager, ServicesManager {

    private record Handler(Plugin plugin, Object listener, Method method, EventHandler annotation) {}

    private final StandInServer server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, List<?>> dependencies = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();

    StandInPluginManager(StandInServer server) {
        this.server = server;
    }

    // ─── Loading ─────────────────────────────────────────────────────────────

    /** Loads the plugin whose plugin.yml the class loader finds. */
    @SuppressWarnings("unchecked")
    void load(ClassLoader loader) throws ReflectiveOperationException, java.io.IOException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new java.io.IOException("no plugin.yml");
            description = new Yaml().load(in);
        }
        Class<?> main = Class.forName(String.valueOf(description.get("main")), true, loader);
        add((JavaPlugin) main.getDeclaredConstructor().newInstance(), description);
    }

    void add(JavaPlugin plugin, Map<String, Object> description) {
        String name = String.valueOf(description.get("name"));
        plugin.init(server, description, new File(server.getFolder(), "plugins/" + name));
        plugins.put(name, plugin);
        List<Object> depends = new ArrayList<>();
        for (String key : List.of("depend", "softdepend")) {
            if (description.get(key) instanceof List<?> list) depends.addAll(list);
        }
        dependencies.put(name, depends);
        if (description.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((permission, props) -> permissionDefaults.put(String.valueOf(permission),
                    props instanceof Map<?, ?> map ? String.valueOf(map.get("default")) : "op"));
        }
    }

    /** Enables each plugin once those it (soft)depends on that are present are enabled. */
    void enableAll() {
        List<JavaPlugin> waiting = new ArrayList<>(plugins.values());
        while (!waiting.isEmpty()) {
            // A missing depend does not stop the plugin from enabling, unlike Bukkit, which
            // refuses to load it. Here depend and softdepend are treated alike, loadbefore is
            // ignored, and a cycle falls back to the first waiting plugin.
            JavaPlugin next = waiting.stream()
                    .filter(p -> waiting.stream().noneMatch(w -> dependencies.get(p.getName()).contains(w.getName())))
                    .findFirst().orElse(waiting.get(0));
            waiting.remove(next);
            next.getLogger().info("Enabling " + next.getName());
            next.setEnabled(true);
            try {
                next.onEnable();
            } catch (Throwable e) {
                next.getLogger().log(Level.SEVERE, "Error occurred while enabling " + next.getName(), e);
                disablePlugin(next);
            }
        }
    }

    void disableAll() {
        List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
        for (int i = enabled.size() - 1; i >= 0; i--) disablePlugin(enabled.get(i));
    }

    /** The enabled plugins' command of that name, or null. */
    PluginCommand getCommand(String label) {
        for (JavaPlugin plugin : plugins.values()) {
            if (plugin.isEnabled() && plugin.getCommand(label) != null) return plugin.getCommand(label);
        }
        return null;
    }

    /** plugin.yml's default for the permission: true, false, op or not op; op where none declares it. */
    String permissionDefault(String permission) {
        return permissionDefaults.getOrDefault(permission, "op");
    }

    // ─── PluginManager ───────────────────────────────────────────────────────

    @Override
    public Plugin getPlugin(String name) { return plugins.get(name); }

    @Override
    public void callEvent(Event event) {
        List<Handler> ordered = new ArrayList<>(handlers);
        ordered.sort(Comparator.comparing(h -> h.annotation().priority()));
        for (Handler handler : ordered) {
            if (!handler.method().getParameterTypes()[0].isInstance(event) || !handler.plugin().isEnabled()) continue;
            if (handler.annotation().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                handler.plugin().getLogger().log(Level.SEVERE, "Could not pass event "
                        + event.getClass().getSimpleName() + " to " + handler.plugin().getName(), e.getCause());
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, while Bukkit also registers a listener's non-public
        // @EventHandler methods. Bukkit also throws when the plugin is not enabled, and there is
        // no such check here.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            handlers.add(new Handler(plugin, listener, method, annotation));
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        plugin.getLogger().info("Disabling " + plugin.getName());
        ((JavaPlugin) plugin).setEnabled(false);
        try {
            plugin.onDisable();
        } catch (RuntimeException e) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
        }
        handlers.removeIf(h -> h.plugin() == plugin);
        services.values().removeIf(s -> s.getPlugin() == plugin);
        server.getScheduler().cancelTasks(plugin);
    }

    // ─── ServicesManager ─────────────────────────────────────────────────────

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // Only the single highest-priority provider is kept for each service, whereas Bukkit keeps
        // every registered provider.
        RegisteredServiceProvider<?> there = services.get(service);
        if (there == null || there.getPriority().compareTo(priority) <= 0) {
            services.put(service, new RegisteredServiceProvider<>(provider, priority, plugin));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }
}
