/*
 * Carries a finished task's id, its result, and whether the executor's queue was empty when it
 * finished; the two-argument constructor sets that flag to false.
 */
package com.norvimex.bridge.pos.tasks.events;

public class TaskFinishedEvent extends TaskEvent {

    private Object taskResult;

    protected boolean isFinalTaskQueued = false;

    public TaskFinishedEvent(long taskId, Object taskResult) {
        this(taskId, taskResult, false);
    }

    public TaskFinishedEvent(final long taskId, final Object taskResult, final boolean isFinalTaskQueued) {
        super(taskId);
        this.taskResult = taskResult;
        this.isFinalTaskQueued = isFinalTaskQueued;
    }

    public Object getTaskResult() {
        return taskResult;
    }

    public boolean isFinalTaskQueued() {
        return this.isFinalTaskQueued;
    }
}
