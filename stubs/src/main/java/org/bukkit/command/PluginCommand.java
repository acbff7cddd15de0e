// Stand-in for the Paper API (org.bukkit.command.PluginCommand): a command that plugin.yml declares,
// run by its executor and completed by its tab completer.
package org.bukkit.command;

import java.util.Collections;
import java.util.List;

import net.kyori.adventure.text.Component;

public class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name, String usage) {
        super(name, usage);
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public TabCompleter getTabCompleter() {
        return tabCompleter;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    /**
     * Runs the executor; the sender gets the usage line when it returns false
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean handled = executor != null && executor.onCommand(sender, this, label, args);
        if (!handled) {
            sender.sendMessage(Component.text("Usage: " + getUsage()));
        }
        return handled;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return tabCompleter == null ? Collections.emptyList() : tabCompleter.onTabComplete(sender, this, alias, args);
    }
}
