/*
 * Reports the end of initialization with separate counts of components and triads.
 */
package com.norvimex.bridge.mvp.events;

import com.norvimex.bridge.mvp.Event;

public class InitializationFinishedEvent extends Event {
    private int totalComponents;
    private int totalTriads;

    public InitializationFinishedEvent(int totalComponents, int totalTriads) {
        this.totalComponents = totalComponents;
        this.totalTriads = totalTriads;
    }

    public int getTotalComponents() {
        return totalComponents;
    }

    public int getTotalTriads() {
        return totalTriads;
    }

    /**
     * Adds both counts; for example, 5 components and 3 triads give 8.
     */
    public int getTotal() {
        return getTotalComponents() + getTotalTriads();
    }
}
