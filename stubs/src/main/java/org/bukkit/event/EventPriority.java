// Stand-in for Paper 1.21.1's org.bukkit.event.EventPriority: handlers run in this order.
package org.bukkit.event;

public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
