package com.norvimex.bridge.pos;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.EventSource;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;

/**
 * The task manager is held for the life of the source; every push goes through it, so a null
 * manager fails on the first push.
 */
public abstract class AbstractEventSource extends EventSource implements IModel {
	private ITaskManager taskManager = null;
	
    public AbstractEventSource(ITaskManager taskManager) {
        this.taskManager = taskManager;
    }

    /**
     * <p>
     * Pushes a task to the task manager for queuing and execution. As soon as a task is queued,
     * TaskQueuedEvent's are notified that a Task has been queued for execution. Likewise, when a Task
     * was attached to an EventHandler, then the event handler will be notified about Task execution,
     * and Task execution end.
     * </p>
     */
    protected final void push(com.norvimex.bridge.pos.tasks.Task task) {
        /**
         * Register all event handlers so that events are notified when they occur in the task.
         */
        if (!task.isQueuedHandled())
            task.whenQueued(new EventHandler(TaskQueuedEvent.class) {
                // Runs on whichever thread fires the queued event, which is the pushing thread,
                // under the executor's lock.
                public void handle(Event event) {
                    fire(event);
                }
            });

        // Handlers already registered by the caller are kept; only missing ones are filled in to
        // forward events to this source's listeners.
        if (!task.isFinishHandled())
            task.whenFinished(new EventHandler(TaskFinishedEvent.class) {
                public void handle(Event event) {
                    fire(event);
                }
            });

        if (!task.isExecutionErrorHandled())
            task.whenExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {
                // Runs on the executor thread, not the caller's, so listeners reached through fire
                // must not assume a UI thread.
                public void handle(Event event) {
                    fire(event);
                }
            });

        /**
         * Push the task to the task manager for queuing.
         */
        taskManager.push(task);
    }
}
