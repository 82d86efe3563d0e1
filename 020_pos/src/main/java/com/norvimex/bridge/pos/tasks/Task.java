package com.norvimex.bridge.pos.tasks;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskStartedEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * A task is a wrapper around a business logic execution that needs to be executed in background threads.
 * Each task can be registered with event handlers that will be executed after certain stages of
 * task execution happen. For example, before a task starts executing, or after finished.
 * </p>
 * <p>
 * When a Task is queued, notified event handlers receive instances of TaskQueuedEvent. Remember
 * that the moment a task is queued, it does not mean that it will execute right away.
 * </p>
 * <p>
 * When a Task starts execution, notified event handlers receive instances of TaskStartedEvent. At this point
 * the execution thread being used is already started, and the task's execute() method is about to run.
 * </p>
 * <p>
 * When a Task finishes execution, notified event handlers receive instances of TaskFinishedEvent. At this point
 * the method Task.execute() has returned.
 * </p>
 */
public abstract class Task {

    /**
     * Shared by every task; failures in event handlers are logged here and never propagate.
     */
    private static final Logger logger = Logger.getLogger(Task.class.getName());

    /**
     * Zero until the manager assigns it on push, so a handler running before push sees 0.
     */
    private long id;

    private EventHandler whenStartedEventHandler = null;
    private EventHandler whenFinishedEventHandler = null;
    private EventHandler whenQueuedEventHandler = null;
    private EventHandler whenExecutionErrorEventHandler = null;

    /**
     * Stays null unless execute calls setResult; the finished event then carries null.
     */
    private Object taskResult = null;

    protected String text;

    /**
     * <p>
     * Each task can return results. Such results are
     * passed to the event handlers for the attached event handler.
     * </p>
     */
    public abstract void execute(long taskId);

    /**
     * <p>Sets the result of the task execution.</p>
     */
    public final void setResult(Object result) {
        taskResult = result;
    }

    /**
     * <p>Returns the result of the task execution.</p>
     */
    public final Object getResult() {
        return taskResult;
    }

    /**
     * <p>
     * Registers the task with an event handler to notify when task execution has started.
     * This event handler will get notified when task is about to be executed. Also, it
     * will receive TaskStartedEvent.
     * </p>
     */
    public final Task whenStarted(EventHandler eventHandler) {
        // Only one handler per stage: a later call replaces the earlier one.
        whenStartedEventHandler = eventHandler;
        return this;
    }

    /**
     * <p>
     * Registers the task with an event handler to notify when task execution has finished.
     * This event handler will get notified when task is finished. Also, it will
     * receive a TaskFinishedEvent.
     * </p>
     */
    public final Task whenFinished(EventHandler eventHandler) {
        whenFinishedEventHandler = eventHandler;
        return this;
    }

    /**
     * <p>
     * Registers the task with an event handler to notify when task has been recently queued,
     * but not executed. This event handler will get notified when task is recently discovered
     * by the TaskManager. Also, it will receive a TaskQueuedEvent.
     * </p>
     */
    public final Task whenQueued(EventHandler eventHandler) {
        whenQueuedEventHandler = eventHandler;
        return this;
    }

    /**
     * <p>
     * Registers the task with an event handler to notify when an execution error happened while
     * executing the Task. It will receive a TaskExecutionErrorEvent.
     * </p>
     */
    public final Task whenExecutionError(EventHandler eventHandler) {
        whenExecutionErrorEventHandler = eventHandler;
        return this;
    }

    /**
     * Checks if the Task has an event handler registered to track start of execution.
     */
    public final boolean isStartHandled() {
        return whenStartedEventHandler != null;
    }

    /**
     * Checks if the Task has an event handler registered to track finish of execution.
     */
    public final boolean isFinishHandled() {
        return whenFinishedEventHandler != null;
    }

    /**
     * Checks if the Task has an event handler registered to track enqueued tasks.
     */
    public final boolean isQueuedHandled() {
        return whenQueuedEventHandler != null;
    }

    /**
     * Checks if the Task has an event handler registered to track task execution errors.
     */
    public final boolean isExecutionErrorHandled() {
        return whenExecutionErrorEventHandler != null;
    }

    /**
     * Fires task started event.
     */
    public final void fireTaskStarted(TaskStartedEvent taskStartedEvent) {
        // Handler exceptions are logged and swallowed so one bad handler cannot stop the executor
        // thread.
        if (isStartHandled()) {
            try {
                whenStartedEventHandler.handle(taskStartedEvent);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error starting task " + id, e);
            }
        }
    }

    /**
     * Fires task finished event.
     */
    public final void fireTaskFinished(TaskFinishedEvent taskFinishedEvent) {
        if (isFinishHandled()) {
            try {
                whenFinishedEventHandler.handle(taskFinishedEvent);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error finishing task " + id, e);
            }
        }
    }

    /**
     * Fires task queued event.
     */
    public final void fireTaskQueued(TaskQueuedEvent taskQueuedEvent) {
        if (isQueuedHandled()) {
            try {
                whenQueuedEventHandler.handle(taskQueuedEvent);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error queuing task " + id, e);
            }
        }
    }

    /**
     * Fires task execution error.
     */
    public final void fireTaskExecutionError(TaskExecutionErrorEvent taskExecutionErrorEvent) {
        // Also swallowed, so an error in the error handler cannot break the finished event that
        // follows.
        if (isExecutionErrorHandled()) {
            try {
                whenExecutionErrorEventHandler.handle(taskExecutionErrorEvent);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error ocurred handling execution error for task " + id, e);
            }
        }
    }

    /**
     * <p>Sets the id for the Task.</p>
     */
    public final void setId(long id) {
        this.id = id;
    }

    /**
     * <p>Returns the id associated with the task.</p>
     */
    public final long getTaskId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
