// Stand-in for the Bukkit API, written from the plug-in's calls: a player's stacks, in the order they came.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class PlayerInventory {
    private final List<ItemStack> contents = new ArrayList<>();

    public void addItem(ItemStack item) {
        contents.add(item);
    }

    // The stacks that are not used up.
    public List<ItemStack> getContents() {
        contents.removeIf(item -> item.getAmount() <= 0);
        return contents;
    }
}
