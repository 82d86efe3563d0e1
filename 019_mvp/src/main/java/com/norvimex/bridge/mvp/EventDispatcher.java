/*
 * Routes events to the handlers registered for their event class, and keeps a list of events to
 * dispatch later. Dispatch collects handlers for the event's own class and then for each Event
 * superclass, stopping early at a class that directly implements NoSuperclassHandledEvent. The
 * collected handlers then run in turn until one consumes the event. Queued events wait until
 * fireQueuedEvents dispatches them and removes them from the queue.
 */
package com.norvimex.bridge.mvp;

import ar.com.synthesis.util.ArrayUtilities;

import com.norvimex.bridge.mvp.exceptions.MvpException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDispatcher {

	private static final Logger logger = LoggerFactory.getLogger(EventDispatcher.class);

	/**
	 * Maps an event class to the list of handlers registered for exactly that class, in
	 * registration order.
	 */
	private Map handlers = new HashMap();
	private List queuedEvents = new ArrayList();

	/**
	 * Method dispatch.
	 * @param event
	 */
	public void dispatch(Event event) {
		// A set, so a handler added twice, or reached through more than one class, runs only once;
		// HashSet gives no fixed call order.
		Set handlersForType = new HashSet();
		Class searchClass = event.getClass();

		// Walks up from the event's own class. Handlers registered on Event itself are looked up
		// only when the event's class is exactly Event, because the loop stops before reaching
		// Event.
		do {
			Collection classHandlers = (Collection) handlers.get(searchClass);
			if (classHandlers != null) {
				handlersForType.addAll(classHandlers);
			}

			// Events marked with NoSuperclassHandledEvent are not passed to the handlers of their superclasses
			if (ArrayUtilities.isPresent(searchClass.getInterfaces(), NoSuperclassHandledEvent.class)) {
				// Jumping to Event ends the loop, so superclass handlers are skipped. Only
				// interfaces the class declares directly are checked.
				searchClass = Event.class;
			} else {
				searchClass = searchClass.getSuperclass();
			}
		} while (!Event.class.equals(searchClass) && Event.class.isAssignableFrom(searchClass));

		// An event that was consumed before dispatch reaches no handler.
		if (handlersForType != null && !event.isConsumed()) {
			for (Iterator i = handlersForType.iterator(); i.hasNext();) {
				EventHandler handler = (EventHandler) i.next();
				logger.debug("\tHandled by class: " + handler.getClass().getName());
				event.use();
				handler.handle(event);
				// A handler that consumes the event stops the remaining handlers from running.
				if (event.isConsumed()) {
					break;
				}
			}
		}
	}

	/**
	 * Method add.
	 * @param eventClass
	 * @param handler
	 */
	public void add(Class eventClass, EventHandler handler) {
		// A null handler is ignored silently. The checks below throw MvpException when eventClass
		// is not an Event type or differs from the handler's own event class.
		if (handler == null) {
			return;
		}
		if (!(Event.class.isAssignableFrom(eventClass))) {
			throw new MvpException("Expected event class is not a subclass of '" + Event.class.getName() + "'.");
		}
		if (!(handler.getEventClass().equals(eventClass))) {
			throw new MvpException("Wrong event class for handler. " + "Expected class = '" + eventClass.getName()
					+ "', " + "event class for handler = '" + handler.getEventClass().getName() + "'.");
		}
		this.add(handler);
	}

	private void add(EventHandler handler) {
		// Registers under the handler's own event class; adding the same handler again puts a
		// second entry in the list.
		List handlersForType = (List) handlers.get(handler.getEventClass());
		if (handlersForType == null) {
			handlersForType = new ArrayList();
			handlers.put(handler.getEventClass(), handlersForType);
		}
		handlersForType.add(handler);
		logger.debug("Registrando {} con el manejador {}", handler.getEventClass(), handler.getClass());
	}

	public void addQueued(Event event) {
		queuedEvents.add(event);
	}

	/**
	 * Returns the live queue, so callers that add to it, as EventSource.fireLater does, change
	 * what fireQueuedEvents will dispatch.
	 */
	public List getQueuedEvents() {
		return queuedEvents;
	}

	public void fireQueuedEvents() {
		// Iterating a copy lets handlers queue new events during dispatch; those stay queued for
		// the next call.
		List queuedTemp = new ArrayList();
		queuedTemp.addAll(queuedEvents);
		for (Iterator j = queuedTemp.iterator(); j.hasNext();) {
			Event queuedEvent = (Event) j.next();
			dispatch(queuedEvent);
			queuedEvents.remove(queuedEvent);
		}
		queuedTemp.clear();
	}
}
