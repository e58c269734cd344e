package com.yourname.ultimatewall;

import org.bukkit.Location;

/**
 * A named box between two corners, with the flags that say what is allowed inside it. Every flag
 * is true, meaning the action is allowed, until it is set.
 */
public class RegionData {

    private final String name;
    private final Location min;
    private final Location max;

    private boolean allowBlockBreak = true;
    private boolean allowBlockPlace = true;
    private boolean allowPlayerPass = true;
    private boolean allowEntityPass = true;

    public RegionData(String name, Location min, Location max) {
        this.name = name;
        this.min = min;
        this.max = max;
    }

    public Location getMin() {
        return min;
    }

    public Location getMax() {
        return max;
    }

    // True when the location is in the region's world and between min and max, bounds included.
    public boolean contains(Location location) {
        return location.getWorld().equals(min.getWorld())
            && location.getX() >= min.getX() && location.getX() <= max.getX()
            && location.getY() >= min.getY() && location.getY() <= max.getY()
            && location.getZ() >= min.getZ() && location.getZ() <= max.getZ();
    }

    public boolean isAllowBlockBreak() {
        return allowBlockBreak;
    }

    public void setAllowBlockBreak(boolean allowBlockBreak) {
        this.allowBlockBreak = allowBlockBreak;
    }

    public boolean isAllowBlockPlace() {
        return allowBlockPlace;
    }

    public void setAllowBlockPlace(boolean allowBlockPlace) {
        this.allowBlockPlace = allowBlockPlace;
    }

    public boolean isAllowPlayerPass() {
        return allowPlayerPass;
    }

    public void setAllowPlayerPass(boolean allowPlayerPass) {
        this.allowPlayerPass = allowPlayerPass;
    }

    public boolean isAllowEntityPass() {
        return allowEntityPass;
    }

    public void setAllowEntityPass(boolean allowEntityPass) {
        this.allowEntityPass = allowEntityPass;
    }
}
