package com.norvimex.bridge.pos.tasks.events;

/**
 * The task was put in the task manager queue.
 */
public class TaskQueuedEvent extends TaskEvent {

    /**
     * Carries only the task id; the position in the queue is not recorded.
     */
    public TaskQueuedEvent(long taskId) {
        super(taskId);
    }
}
