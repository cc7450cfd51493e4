// Stand-in for Paper 1.21.1's org.bukkit.entity.Player: the members FrozenSell calls.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;

/**
 * Spigot().sendMessage here throws UnsupportedOperationException, while Spigot's sends the message
 * to the player.
 */
public interface Player extends HumanEntity, OfflinePlayer {

    void playSound(Location location, Sound sound, float volume, float pitch);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    Spigot spigot();

    class Spigot {

        public void sendMessage(ChatMessageType position, BaseComponent component) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
