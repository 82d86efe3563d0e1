package com.norvimex.bridge.pos.tasks;

/**
 * <p>
 * The task manager is responsible for queuing the execution of multiple tasks before passing them
 * to the task executor. With a queue, it allows tasks such as btn click to register in order and be
 * executed in order, if several of the same type of tasks happen.
 * </p>
 * <p>
 * All tasks are queued as instances of com.norvimex.bridge.pos.tasks.Task. It is up to the command or
 * to the model to register an event handler before pushing the task.
 * </p>
 */
public interface ITaskManager {

    /**
     * <p>
     * Receives tasks and queues for execution.
     * </p>
     */
    public void push(Task task);
}
