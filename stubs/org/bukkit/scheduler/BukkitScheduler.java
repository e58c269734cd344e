// Stand-in for the Bukkit API, written from the plug-in's calls: runs delayed tasks as the server's ticks pass.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final Map<Integer, Long> dueTicks = new LinkedHashMap<>();
    private final Map<Integer, Runnable> tasks = new LinkedHashMap<>();
    private long currentTick;
    private int nextId = 1;

    // Runs the task once, after delay ticks; returns its id.
    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        int id = nextId++;
        dueTicks.put(id, currentTick + Math.max(delay, 1));
        tasks.put(id, task);
        return id;
    }

    public void cancelTask(int id) {
        dueTicks.remove(id);
        tasks.remove(id);
    }

    // Runs n ticks, each running the tasks that fall due in it.
    public void runTicks(int n) {
        for (int i = 0; i < n; i++) {
            currentTick++;
            List<Integer> due = new ArrayList<>();
            dueTicks.forEach((id, tick) -> {
                if (tick <= currentTick) {
                    due.add(id);
                }
            });
            for (int id : due) {
                Runnable task = tasks.get(id);
                cancelTask(id);
                if (task != null) {
                    task.run();
                }
            }
        }
    }
}
