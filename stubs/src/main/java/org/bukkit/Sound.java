// Stand-in for Paper 1.21.1's org.bukkit.Sound: the sounds that FrozenSell and its config.yml name.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_PLAYER_LEVELUP,
    ENTITY_VILLAGER_NO
}
