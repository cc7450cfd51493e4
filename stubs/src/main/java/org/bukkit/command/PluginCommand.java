// Stand-in for Paper 1.21.1's org.bukkit.command.PluginCommand: a plugin.yml command and its executor.
package org.bukkit.command;

public final class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    /** Runs the executor; like Bukkit, sends the usage when there is none or it returns false. */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (executor != null && executor.onCommand(sender, this, commandLabel, args)) return true;
        if (usage != null && !usage.isEmpty()) sender.sendMessage(usage.replace("<command>", commandLabel));
        return false;
    }
}
