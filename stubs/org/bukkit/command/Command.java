// Stand-in for the Bukkit API, written from the plug-in's calls: a command named in plugin.yml and its executor.
package org.bukkit.command;

public class Command {
    private final String name;
    private TabExecutor executor;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public TabExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(TabExecutor executor) {
        this.executor = executor;
    }
}
