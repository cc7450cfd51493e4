// Stand-in for Paper 1.21.1's io.papermc.paper.threadedregions.scheduler.ScheduledTask (type only: the
// stand-in is a Paper server, so SchedulerUtil takes its Bukkit branch).
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
}
