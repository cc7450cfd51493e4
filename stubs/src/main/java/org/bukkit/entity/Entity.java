// Stand-in for Paper 1.21.1's org.bukkit.entity.Entity: the members FrozenSell calls.
package org.bukkit.entity;

import java.util.UUID;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {

    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    EntityScheduler getScheduler();
}
