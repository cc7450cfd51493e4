// Stand-in for Paper 1.21.1's org.bukkit.command.CommandSender: the members FrozenSell calls.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String name);
}
