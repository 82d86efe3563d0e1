package com.norvimex.bridge.pos.tasks.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Base of the events a task raises during its life; carries the task id.
 */
public abstract class TaskEvent extends Event {

    /**
     * Set only by the constructor; every subclass must pass it through super.
     */
    private long taskId;

    public TaskEvent(long taskId) {
        this.taskId = taskId;
    }

    public long getTaskId() {
        return taskId;
    }
}
