// Stand-in for Paper 1.21.1's org.bukkit.command.Command: a named command.
package org.bukkit.command;

public abstract class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
