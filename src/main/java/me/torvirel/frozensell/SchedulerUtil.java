package me.torvirel.frozensell;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Folia-aware scheduler utility.
 *
 * On Paper/Spigot: delegates to BukkitScheduler.
 * On Folia: uses GlobalRegionScheduler or entity scheduler.
 *
 * Detection is done once at class-load time via reflection.
 */
public final class SchedulerUtil {

    /**
     * Set by whether a Folia-only class can be loaded. It cannot change after class
     * initialisation.
     */
    private static final boolean FOLIA;

    static {
        boolean found = false;
        try {
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            found = true;
        } catch (ClassNotFoundException ignored) {}
        FOLIA = found;
    }

    private SchedulerUtil() {}

    public static boolean isFolia() { return FOLIA; }

    /**
     * Run a task on the global region (safe for non-entity Bukkit API calls: economy, configs, etc.).
     * On Paper this is the main thread.
     */
    public static void runTask(JavaPlugin plugin, Runnable task) {
        if (FOLIA) {
            // Folia schedulers pass the scheduled task to a Consumer, so the plain Runnable is
            // wrapped.
            plugin.getServer().getGlobalRegionScheduler().run(plugin, t -> task.run());
        } else {
            plugin.getServer().getScheduler().runTask(plugin, task);
        }
    }

    /**
     * Run a delayed task on the global region.
     */
    public static void runTaskLater(JavaPlugin plugin, Runnable task, long delayTicks) {
        if (FOLIA) {
            plugin.getServer().getGlobalRegionScheduler().runDelayed(plugin, t -> task.run(), delayTicks);
        } else {
            plugin.getServer().getScheduler().runTaskLater(plugin, task, delayTicks);
        }
    }

    /**
     * Run a repeating task on the global region.
     */
    public static void runTaskTimer(JavaPlugin plugin, Runnable task, long delayTicks, long periodTicks) {
        if (FOLIA) {
            plugin.getServer().getGlobalRegionScheduler().runAtFixedRate(plugin, t -> task.run(), delayTicks, periodTicks);
        } else {
            plugin.getServer().getScheduler().runTaskTimer(plugin, task, delayTicks, periodTicks);
        }
    }

    /**
     * Run a delayed task on the player's region (safe for entity-specific API calls on Folia).
     */
    public static void runForPlayerLater(JavaPlugin plugin, Player player, Runnable task, long delayTicks) {
        if (FOLIA) {
            // The null retired callback means that on Folia the task is dropped silently if the
            // player entity is removed first. The Bukkit branch runs it regardless.
            player.getScheduler().runDelayed(plugin, t -> task.run(), null, delayTicks);
        } else {
            plugin.getServer().getScheduler().runTaskLater(plugin, task, delayTicks);
        }
    }
}
