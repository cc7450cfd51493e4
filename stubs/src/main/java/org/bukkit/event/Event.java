// Stand-in for Paper 1.21.1's org.bukkit.event.Event (type only; the stand-in server dispatches by @EventHandler).
package org.bukkit.event;

public abstract class Event {
}
