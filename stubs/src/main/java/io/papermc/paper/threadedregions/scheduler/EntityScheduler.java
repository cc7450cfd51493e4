// Stand-in for Paper 1.21.1's io.papermc.paper.threadedregions.scheduler.EntityScheduler (type only: the
// stand-in is a Paper server, so SchedulerUtil takes its Bukkit branch).
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

public interface EntityScheduler {

    ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delayTicks);
}
