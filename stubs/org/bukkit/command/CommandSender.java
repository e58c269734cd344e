// Stand-in for the Bukkit API, written from the plug-in's calls: who sends a command.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
