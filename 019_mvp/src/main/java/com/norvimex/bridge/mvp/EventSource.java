/*
 * Gives subclasses their own EventDispatcher for registering handlers, firing events at once, or
 * queueing them to fire later. A failure inside a handler is logged and reported as a
 * NotificationEvent through the same dispatcher. Runtime exceptions are then rethrown; other
 * throwables are not.
 */
package com.norvimex.bridge.mvp;

import com.norvimex.bridge.mvp.events.NotificationEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EventSource {

	protected static final Logger logger = LoggerFactory.getLogger(EventSource.class);

	private EventDispatcher eventDispatcher;

	{
		eventDispatcher = new EventDispatcher();
	}

	protected void fire(Event event) {
		if (logger.isDebugEnabled()) {
			logger.debug("Fire " + event.getClass().getName());
		}
		try {
			eventDispatcher.dispatch(event);
		} catch (RuntimeException e) {
			logger.error(e.getMessage(), e);
			eventDispatcher.dispatch(new NotificationEvent("Mensaje de Error No Manejado", e));
			throw e;
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			eventDispatcher.dispatch(new NotificationEvent("Mensaje de Error No Manejado", e));
		}
	}

	/**
	 * The eventClass argument is not used; the handler is registered under its own event class.
	 */
	protected final void addEventHandler(Class eventClass, EventHandler eventHandler) {
		eventDispatcher.add(eventHandler.getEventClass(), eventHandler);
	}

	protected final void fireLater(Event event) {
		eventDispatcher.getQueuedEvents().add(event);
	}
	
	protected final void fireQueued() {
		eventDispatcher.fireQueuedEvents();
	}
}
