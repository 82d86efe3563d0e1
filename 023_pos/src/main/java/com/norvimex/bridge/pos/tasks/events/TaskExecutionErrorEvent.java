package com.norvimex.bridge.pos.tasks.events;

/**
 * The task ended its execution throwing an exception.
 */
public class TaskExecutionErrorEvent extends TaskEvent {

    /**
     * Declared as Exception, so an Error cannot be carried here.
     */
    private Exception exception;

    public TaskExecutionErrorEvent(long taskId, Exception exception) {
        super(taskId);
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
