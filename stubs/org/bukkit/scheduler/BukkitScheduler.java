// Stand-in for the Bukkit API, written from the plug-in's calls: runs delayed tasks as the server's ticks pass.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private record Task(long dueTick, Runnable runnable) {
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private long currentTick;
    private int nextId = 1;

    // Runs the task once, after delay ticks; returns its id.
    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        tasks.put(nextId, new Task(currentTick + Math.max(delay, 1), task));
        return nextId++;
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    // Runs n ticks, each running the tasks that fall due in it.
    public void runTicks(int n) {
        for (int i = 0; i < n; i++) {
            currentTick++;
            for (Integer id : new ArrayList<>(tasks.keySet())) {
                Task task = tasks.get(id);
                if (task != null && task.dueTick() <= currentTick) {
                    tasks.remove(id);
                    task.runnable().run();
                }
            }
        }
    }
}
