// Stand-in for the Paper API (org.bukkit.command.Command): a command's name and usage line.
package org.bukkit.command;

public abstract class Command {

    private final String name;
    private final String usage;

    protected Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }
}
