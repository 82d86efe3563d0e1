/*
 * Base for models that run their work as tasks. push attaches handlers that re-fire a task's
 * queued, finished and execution-error events from this model, then hands the task to the shared
 * ITaskManager. Listeners therefore subscribe to the model rather than to each task.
 * whenErrorOccurred and whenNotification add listeners for error and notification events.
 */
package com.norvimex.bridge.pos;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.EventSource;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;

public abstract class AbstractModel extends EventSource implements IModel {
	/**
	 * Set once by the constructor. push calls a method on it, so a null manager makes push throw
	 * NullPointerException.
	 */
	private ITaskManager taskManager = null;
	
	public AbstractModel(ITaskManager taskManager) {
		this.taskManager = taskManager;
	}
	
	/**
	 * Forwards the task's lifecycle events through this model (unless already handled) and queues it.
	 */
	protected final void push(final Task task) {
		if (!task.isQueuedHandled()) {
			task.whenQueued(new EventHandler(TaskQueuedEvent.class) {
				@Override
				public void handle(Event event) {
					// Adds the task's text under the key messageLock before re-firing, so
					// listeners of the queued event receive that text with it.
					event.put("messageLock", task.getText());
					fire(event);
				}
			});
		}
		
		if (!task.isFinishHandled()) {
			task.whenFinished(new EventHandler(TaskFinishedEvent.class) {
				@Override
				public void handle(Event event) {
					fire(event);
				}
			});
		}
		
		if (!task.isExecutionErrorHandled()) {
			task.whenExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {
				@Override
				public void handle(Event event) {
					fire(event);
				}
			});
		}
		
		taskManager.push(task);
	}
	
	public void whenErrorOccurred(EventHandler eventHandler) {
		addEventHandler(ErrorOccurredEvent.class, eventHandler);
	}
	
	public void whenNotification(EventHandler eventHandler) {
		addEventHandler(NotificationEvent.class, eventHandler);
	}
}
