package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Class for idle time.
 */

public class Inactivity {

    /**
     * Both time fields are static, so every instance, including the one from getInstance, shares a
     * single idle clock.
     */
    private static long time;
    /**
     * Time of the last registered activity, in milliseconds.
     */
    private static long lastTime;

    /**
     * Shared instance.
     */
    private static Inactivity instance = null;

    /**
     * Returns the shared instance, creating it if needed.
     * 
     * @return the instance.
     */
    public static synchronized Inactivity getInstance() {
        // Creation is synchronized, but the setters and isIdle are not, so concurrent callers may
        // see stale values.
        if (instance == null) {
            instance = new Inactivity();
        }
        return instance;
    }

    /**
     * Sets the new idle time.
     * 
     * @param time_
     *            idle time
     */
    public void setTimeInactivity(long time_) {
        // Resetting lastTime here makes the new period count from the moment it is set.
        lastTime = System.currentTimeMillis();
        Inactivity.time = time_;
    }

    /**
     * Calculate if it is idle .
     */
    public boolean isIdle() {
        // A time of zero or less turns idle detection off entirely.
        if (time <= 0) {
            return false;
        }
        long actualTime = System.currentTimeMillis();
        // For example, with lastTime at 1000 and time at 500, the first call at 1500 or later
        // returns true and moves lastTime forward, so the next true needs another 500 ms.
        if (lastTime + time <= actualTime) {
            // Leave the lastTime where we now set
            lastTime = actualTime;
            return true;
        }
        return false;
    }

    /**
     * Registers activity at the current time.
     */
    public void setNotIdle() {
        lastTime = System.currentTimeMillis();
    }

    /**
     * Gets the lastTime.
     * 
     * @return the lastTime.
     */
    public long getLastTime() {
        return lastTime;
    }

    /**
     * Sets the new lastTime.
     * 
     * @param lastTime
     *            the lastTime.
     */
    public void setLastTime(long lastTime) {
        Inactivity.lastTime = lastTime;
    }

}
