/*
 * Event carrying a single progress number, set only by its constructor and exposed read-only.
 */
package com.norvimex.bridge.pos.loader.events;

import com.norvimex.bridge.mvp.Event;

public class ProgressUpdatedEvent extends Event {
    private double progress;

    public ProgressUpdatedEvent(double progress) {
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }
}
