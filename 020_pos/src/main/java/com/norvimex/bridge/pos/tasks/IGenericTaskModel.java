package com.norvimex.bridge.pos.tasks;

import com.norvimex.bridge.mvp.EventHandler;

/**
 * <p>
 * The generic task model allows for two way communication between task strategies defined by commands,
 * and task models.
 * </p>
 */
public interface IGenericTaskModel {

    /**
     * <p>
     * Registers an event handler when a Task is queued for execution in the TaskManager.
     * </p>
     */
    public void whenTaskQueued(EventHandler handler);

    /**
     * <p>
     * Registers an event handler when a Task starts executing inside the TaskManager.
     * </p>
     */
    public void whenTaskStarted(EventHandler handler);

    /**
     * <p>
     * Registers an event handler when a Task finishes its execution inside the TaskManager.
     * </p>
     */
    public void whenTaskFinished(EventHandler handler);

    /**
     * <p>
     * Registers an event handler when an error happens during Task execution at the TaskExecutor.
     * </p>
     */
    public void whenTaskExecutionError(EventHandler handler);
}
