/*
 * Base for handlers that record their registration event class and process events of type E.
 */
package com.norvimex.bridge.mvp;

public abstract class EventHandler<E extends Event> {
	
	private Class eventClass;

	public EventHandler(Class eventClass) {
		this.eventClass = eventClass;
	}

	public final Class getEventClass() {
		return eventClass;
	}
	
	public abstract void handle(E event);
}
