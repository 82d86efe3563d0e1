package com.norvimex.bridge.pos.tasks.events;

/**
 * The task manager started executing the task.
 */
public class TaskStartedEvent extends TaskEvent {

    /**
     * Carries only the id of the task that started; it has no other state.
     */
    public TaskStartedEvent(long taskId) {
        super(taskId);
    }
}
