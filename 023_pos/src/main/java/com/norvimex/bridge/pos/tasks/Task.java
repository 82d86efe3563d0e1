/*
 * Base for units of work that a task executor runs one at a time. A subclass supplies execute and
 * may store an outcome with setResult. Each instance carries optional handlers for the queued,
 * started, execution-error and finished stages, attached through chained when* calls. The fire*
 * methods call the matching handler only when one is set, and log and swallow any Exception it
 * throws, so a failing listener cannot break the caller. The id is set with setId before the
 * queued event fires and is the id those methods log.
 */
package com.norvimex.bridge.pos.tasks;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskStartedEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Task {

    private static final Logger logger = LoggerFactory.getLogger(Task.class);

    /**
     * Assigned by the task manager when the task is pushed; until then it is the default 0, which
     * is also the first id the manager hands out.
     */
    private long id;

    private EventHandler whenStartedEventHandler = null;
    private EventHandler whenFinishedEventHandler = null;
    private EventHandler whenQueuedEventHandler = null;
    private EventHandler whenExecutionErrorEventHandler = null;

    /**
     * Read by the executor after execute returns or throws, and put into the finished event; stays
     * null if the subclass never calls setResult.
     */
    private Object taskResult = null;

    /**
     * There is no setter, so only subclasses set this; getText returns null until one does.
     */
    protected String text;

    /**
     * Must implement the task logic and work until it completes.
     */
    public abstract void execute(long taskId);

    public final void setResult(Object result) {
        this.taskResult = result;
    }

    public final Object getResult() {
        return taskResult;
    }

    /**
     * Each when* setter replaces any earlier handler for that stage and returns this, so calls
     * chain as task.whenStarted(a).whenFinished(b).
     */
    public final Task whenStarted(final EventHandler startedEventHandler) {
        this.whenStartedEventHandler = startedEventHandler;
        return this;
    }

    public final Task whenFinished(final EventHandler finishedEventHandler) {
        this.whenFinishedEventHandler = finishedEventHandler;
        return this;
    }

    public final Task whenQueued(EventHandler queuedEventHandler) {
        this.whenQueuedEventHandler = queuedEventHandler;
        return this;
    }

    public final Task whenExecutionError(EventHandler executionErrorEventHandler) {
        this.whenExecutionErrorEventHandler = executionErrorEventHandler;
        return this;
    }

    public final boolean isStartHandled() {
        return this.whenStartedEventHandler != null;
    }

    public final boolean isFinishHandled() {
        return this.whenFinishedEventHandler != null;
    }

    public final boolean isQueuedHandled() {
        return this.whenQueuedEventHandler != null;
    }

    public final boolean isExecutionErrorHandled() {
        return this.whenExecutionErrorEventHandler != null;
    }

    public final void fireTaskStarted(TaskStartedEvent startedEvent) {
        if (this.isStartHandled()) {
            try {
                this.whenStartedEventHandler.handle(startedEvent);
            } catch (Exception e) {
                Task.logger.error("Error starting task " + this.id, e);
            }
        }
    }

    public final void fireTaskFinished(TaskFinishedEvent finishedEvent) {
        if (this.isFinishHandled()) {
            try {
                this.whenFinishedEventHandler.handle(finishedEvent);
            } catch (Exception e) {
                Task.logger.error("Error finishing task " + this.id, e);
            }
        }
    }

    public final void fireTaskQueued(TaskQueuedEvent queuedEvent) {
        if (this.isQueuedHandled()) {
            try {
                this.whenQueuedEventHandler.handle(queuedEvent);
            } catch (Exception e) {
                Task.logger.error("Error queuing task " + this.id, e);
            }
        }
    }

    public final void fireTaskExecutionError(TaskExecutionErrorEvent errorEvent) {
        if (this.isExecutionErrorHandled()) {
            try {
                this.whenExecutionErrorEventHandler.handle(errorEvent);
            } catch (Exception e) {
                Task.logger.error("Error ocurred handling execution error for task " + this.id, e);
            }
        }
    }

    public final void setId(long id) {
        this.id = id;
    }

    final public long getTaskId() {
        return this.id;
    }

    public String getText() {
        return text;
    }
}
