// Stand-in for Paper 1.21.1's org.bukkit.entity.LivingEntity (type only).
package org.bukkit.entity;

public interface LivingEntity extends Entity {
}
